// Stand-in for Fabric API's ResourceCondition, written for this host.
package net.fabricmc.fabric.api.resource.conditions.v1;

import net.minecraft.class_6903;

public interface ResourceCondition {
    ResourceConditionType<?> getType();

    /** Whether the resource carrying this condition loads; registry info may be null. */
    boolean test(class_6903.class_7863 registryInfo);
}
