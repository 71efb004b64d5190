// Stand-in for Minecraft's MouseInput (intermediary class_11910), written for this host: GLFW button and modifiers.
package net.minecraft;

public record class_11910(int button, int modifiers) {
    public int method_74228() {
        return button;
    }
}
