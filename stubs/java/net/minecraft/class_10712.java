// Stand-in for Minecraft's TooltipDisplayComponent (intermediary class_10712), written for this host:
// nothing hidden, which is all the host's tooltips use.
package net.minecraft;

public record class_10712() {
    public static final class_10712 field_56318 = new class_10712();
}
