// Stand-in for Minecraft's RecipeSerializer (intermediary class_1865), written for this host.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public interface class_1865<T> {
    /** The plain shaped crafting serializer, registered as minecraft:crafting_shaped. */
    class_1865<class_1869> field_9035 = new class_1865<>() {
        public MapCodec<class_1869> method_53736() { return class_1869.CODEC; }
        public class_9139<class_9129, class_1869> method_56104() { return class_1869.PACKET_CODEC; }
    };

    MapCodec<T> method_53736();

    class_9139<class_9129, T> method_56104();
}
