// Stand-in for Minecraft's GameOptions (intermediary class_315), written for this host: the inventory and drop keys, advanced tooltips (F3+H).
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    public final class_304 field_1822 = new class_304("key.inventory", GLFW.GLFW_KEY_E,
            class_304.class_11900.method_74698(class_2960.method_60656("inventory")));
    public final class_304 field_1869 = new class_304("key.drop", GLFW.GLFW_KEY_Q,
            class_304.class_11900.method_74698(class_2960.method_60656("inventory")));
    public boolean advancedTooltips;
}
