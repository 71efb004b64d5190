// Stand-in for Minecraft's Fluids (intermediary class_3612), written for this host.
package net.minecraft;

public class class_3612 {
    public static final class_3611 field_15906 = new class_3611("minecraft:empty");
    public static final class_3611 field_15910 = new class_3611("minecraft:water");
    public static final class_3611 field_15908 = new class_3611("minecraft:lava");
}
