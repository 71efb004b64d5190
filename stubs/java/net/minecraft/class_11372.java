// Stand-in for Minecraft's WriteView (intermediary class_11372), written for this host, with an
// NBT-backed implementation the host uses to save entity data.
package net.minecraft;

import com.mojang.serialization.Codec;

public interface class_11372 {
    void method_71473(String key, int[] value);

    /** Encodes the value with the codec under key; a value that fails to encode is left out. */
    <T> void method_71468(String key, Codec<T> codec, T value);

    static class_11372 ofNbt(class_2487 nbt, class_7225.class_7874 registries) {
        return new NbtWriteView(nbt, registries);
    }

    record NbtWriteView(class_2487 nbt, class_7225.class_7874 registries) implements class_11372 {
        public void method_71473(String key, int[] value) {
            nbt.method_10539(key, value);
        }

        public <T> void method_71468(String key, Codec<T> codec, T value) {
            codec.encodeStart(registries.method_57093(class_2509.field_11560), value).result()
                    .ifPresent(e -> nbt.method_10566(key, e));
        }
    }
}
