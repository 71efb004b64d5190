// Stand-in for Minecraft's ReadView (intermediary class_11368), written for this host, with an
// NBT-backed implementation the host uses to load entity data.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface class_11368 {
    Optional<int[]> method_71442(String key);

    /** Decodes the value under key with the codec; empty if missing or undecodable. */
    <T> Optional<T> method_71426(String key, Codec<T> codec);

    static class_11368 ofNbt(class_2487 nbt, class_7225.class_7874 registries) {
        return new NbtReadView(nbt, registries);
    }

    record NbtReadView(class_2487 nbt, class_7225.class_7874 registries) implements class_11368 {
        public Optional<int[]> method_71442(String key) {
            return nbt.method_10561(key);
        }

        public <T> Optional<T> method_71426(String key, Codec<T> codec) {
            class_2520 element = nbt.method_10580(key);
            if (element == null) return Optional.empty();
            return codec.parse(registries.method_57093(class_2509.field_11560), element).result();
        }
    }
}
