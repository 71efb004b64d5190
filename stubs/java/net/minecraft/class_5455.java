// Stand-in for Minecraft's DynamicRegistryManager (intermediary class_5455), written for this host.
package net.minecraft;

import java.util.Optional;

public interface class_5455 extends class_7225.class_7874 {
    /** Host: the game's registries (the server's and the connection's): answers the item registry (with its tags). */
    class_5455 GAME = new class_5455() {
        @SuppressWarnings("unchecked")
        public <T> Optional<class_7871<T>> method_46759(class_5321<? extends class_2378<? extends T>> key) {
            // Only the item registry is answered here; the game's manager holds every registry.
            return key.equals(class_7924.field_41197) ? Optional.of((class_7871<T>) class_7923.field_41178) : Optional.empty();
        }
    };
}
