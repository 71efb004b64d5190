// Stand-in for Minecraft's HandledScreens (intermediary class_3929), written for this host:
// screen factories by screen handler type, used by the client when the server opens a handler.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type,
            class_3930<M, U> provider) {
        // A repeated type silently replaces its provider; Minecraft throws.
        PROVIDERS.put(type, provider);
    }

    /** Host: builds the screen registered for the handler's type, or null when none is. */
    @SuppressWarnings("unchecked")
    static <M extends class_1703> class_437 create(class_3917<?> type, M handler, class_1661 inventory, class_2561 title) {
        class_3930<M, ?> provider = (class_3930<M, ?>) PROVIDERS.get(type);
        return provider == null ? null : provider.create(handler, inventory, title);
    }

    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_437> {
        U create(T handler, class_1661 inventory, class_2561 title);
    }
}
