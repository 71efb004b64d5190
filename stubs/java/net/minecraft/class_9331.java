// Stand-in for Minecraft's ComponentType (intermediary class_9331), written for this host.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_9331<T> {
    final Codec<T> codec;
    final class_9139<? super class_9129, T> packetCodec;

    private class_9331(Codec<T> codec, class_9139<? super class_9129, T> packetCodec) {
        this.codec = codec;
        this.packetCodec = packetCodec;
    }

    public static <T> class_9332<T> method_57873() {
        return new class_9332<>();
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_49658.method_10221(this);
        return id == null ? "unregistered component" : id.toString();
    }

    public static class class_9332<T> {
        private Codec<T> codec;
        private class_9139<? super class_9129, T> packetCodec;

        public class_9332<T> method_57881(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public class_9332<T> method_57882(class_9139<? super class_9129, T> packetCodec) {
            this.packetCodec = packetCodec;
            return this;
        }

        public class_9331<T> method_57880() {
            // A missing packet codec throws here, unlike Minecraft, which derives one from the
            // codec.
            if (packetCodec == null) throw new IllegalStateException("Missing packet codec for component type");
            return new class_9331<>(codec, packetCodec);
        }
    }
}
