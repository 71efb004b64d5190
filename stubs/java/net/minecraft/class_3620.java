// Stand-in for Minecraft's MapColor (intermediary class_3620), written for this host.
package net.minecraft;

public class class_3620 {
    public static final class_3620 field_15977 = new class_3620(0x664C33);

    private final int color;

    private class_3620(int color) {
        this.color = color;
    }
}
