// Stand-in for the Trinkets API's TrinketsApi, written for this host: each player gets one
// component, created on first use.
package dev.emi.trinkets.api;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

public final class TrinketsApi {
    private static final Map<class_1309, TrinketComponent> COMPONENTS = Collections.synchronizedMap(new WeakHashMap<>());

    private TrinketsApi() {
    }

    public static Optional<TrinketComponent> getTrinketComponent(class_1309 entity) {
        if (!(entity instanceof class_1657)) return Optional.empty();
        return Optional.of(COMPONENTS.computeIfAbsent(entity, e -> new TrinketComponent()));
    }
}
