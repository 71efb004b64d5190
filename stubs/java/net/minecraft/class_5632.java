// Stand-in for Minecraft's TooltipData (intermediary class_5632), written for this host.
package net.minecraft;

public interface class_5632 {
}
