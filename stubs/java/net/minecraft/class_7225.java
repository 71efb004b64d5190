// Stand-in for Minecraft's RegistryWrapper (intermediary class_7225), written for this host.
package net.minecraft;

import com.mojang.serialization.DynamicOps;
import java.util.Optional;

public interface class_7225 {
    /** WrapperLookup: registries by key. This stand-in holds none unless an implementation overrides method_46759. */
    interface class_7874 {
        default <T> Optional<class_7871<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryRef) {
            return Optional.empty();
        }

        default <V> class_6903<V> method_57093(DynamicOps<V> delegate) {
            return class_6903.method_46632(delegate, this);
        }
    }
}
