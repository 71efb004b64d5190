// Stand-in for Minecraft's ProgressListener (intermediary class_3536), written for this host.
package net.minecraft;

/**
 * Has none of Minecraft's progress methods.
 */
public interface class_3536 {
}
