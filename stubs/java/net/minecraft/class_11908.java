// Stand-in for Minecraft's KeyInput (intermediary class_11908), written for this host: GLFW key, scancode, modifiers.
package net.minecraft;

public record class_11908(int comp_4795, int scancode, int modifiers) {
}
