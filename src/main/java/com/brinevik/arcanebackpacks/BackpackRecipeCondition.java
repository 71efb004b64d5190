/*
 * A Fabric resource condition that lets a resource load only while a given BackpackType reports
 * itself enabled. The tier comes from the "backpack" field, decoded through the enum's
 * string-identifiable codec over BackpackType.values(). Instances come from create, which the
 * codec also calls on decode, and which returns an anonymous subclass of this abstract class.
 */
package com.brinevik.arcanebackpacks;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.fabric.api.resource.conditions.v1.ResourceCondition;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditionType;
import net.minecraft.class_2960;
import net.minecraft.class_3542;
import net.minecraft.class_6903;

/**
 * Resource condition that prevents a recipe from being loaded when the
 * given backpack tier is disabled.
 *
 * <p>The type ID is {@code arcanebackpacks:is_backpack_enabled}.</p>
 */
public abstract class BackpackRecipeCondition implements ResourceCondition {

    public static final class_2960 ID =
            class_2960.method_60655("arcanebackpacks", "is_backpack_enabled");

    public static final MapCodec<BackpackRecipeCondition> CODEC =
            RecordCodecBuilder.mapCodec(inst ->
                    inst.group(
                            class_3542.method_28140(BackpackType::values).fieldOf("backpack")
                                    .forGetter(c -> c.backpackType)
                    ).apply(inst, BackpackRecipeCondition::create));

    public static final ResourceConditionType<BackpackRecipeCondition> TYPE =
            ResourceConditionType.create(ID, CODEC);

    private final BackpackType backpackType;

    protected BackpackRecipeCondition(BackpackType type) {
        this.backpackType = type;
    }

    @Override
    public ResourceConditionType<?> getType() {
        return TYPE;
    }

    @Override
    public boolean test(class_6903.class_7863 registryInfoGetter) {
        // The registry argument is not used; the answer depends only on the tier's own enabled
        // flag.
        return backpackType.isEnabled();
    }

    public static BackpackRecipeCondition create(BackpackType type) {
        // The empty anonymous body is what allows construction, since the class itself is
        // abstract.
        return new BackpackRecipeCondition(type) {};
    }
}
