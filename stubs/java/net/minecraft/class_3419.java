// Stand-in for Minecraft's SoundCategory (intermediary class_3419), written for this host.
package net.minecraft;

public enum class_3419 {
    field_15245
}
