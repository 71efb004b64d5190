// Stand-in for Minecraft's BlockSoundGroup (intermediary class_2498), written for this host.
package net.minecraft;

public class class_2498 {
    /**
     * This stub holds only the place sound, while Minecraft's group also carries break, step, hit
     * and fall sounds.
     */
    public static final class_2498 field_11544 = new class_2498(1.0f, 1.0f, new class_3414(class_2960.method_60656("block.stone.place")));

    private final float volume, pitch;
    private final class_3414 placeSound;

    public class_2498(float volume, float pitch, class_3414 placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.placeSound = placeSound;
    }

    public float method_10597() { return volume; }

    public float method_10599() { return pitch; }

    public class_3414 method_10598() { return placeSound; }
}
