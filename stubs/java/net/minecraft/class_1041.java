// Stand-in for Minecraft's Window (intermediary class_1041), written for this host.
package net.minecraft;

public final class class_1041 {
    long handle;
    final int width;
    final int height;

    class_1041(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public long method_4490() {
        return handle;
    }
}
