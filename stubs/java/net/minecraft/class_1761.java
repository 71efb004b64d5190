// Stand-in for Minecraft's ItemGroup (intermediary class_1761), written for this host.
// Only its registry key is used (class_7706); the entries of a group come from ItemGroupEvents.
package net.minecraft;

public final class class_1761 {
    private class_1761() {}
}
