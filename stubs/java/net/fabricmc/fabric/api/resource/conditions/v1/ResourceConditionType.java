// Stand-in for Fabric API's ResourceConditionType, written for this host.
package net.fabricmc.fabric.api.resource.conditions.v1;

import com.mojang.serialization.MapCodec;
import net.minecraft.class_2960;

public interface ResourceConditionType<T extends ResourceCondition> {
    class_2960 id();

    MapCodec<T> codec();

    static <T extends ResourceCondition> ResourceConditionType<T> create(class_2960 id, MapCodec<T> codec) {
        return new ResourceConditionType<>() {
            public class_2960 id() { return id; }
            public MapCodec<T> codec() { return codec; }
            public String toString() { return "ResourceConditionType[" + id + "]"; }
        };
    }
}
