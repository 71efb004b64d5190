// Stand-in for Fabric API's ResourceConditions, written for this host.
package net.fabricmc.fabric.api.resource.conditions.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2960;

public final class ResourceConditions {
    private static final Map<class_2960, ResourceConditionType<?>> TYPES = new ConcurrentHashMap<>();

    private ResourceConditions() {}

    public static void register(ResourceConditionType<?> type) {
        if (TYPES.putIfAbsent(type.id(), type) != null) {
            throw new IllegalArgumentException("Resource condition type " + type.id() + " is already registered");
        }
    }

    /** The registered type with this id, or null. */
    public static ResourceConditionType<?> getConditionType(class_2960 id) {
        return TYPES.get(id);
    }
}
