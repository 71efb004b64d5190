/*
 * A Fabric resource condition that passes only when the c:ingots/silver item tag has at least one
 * entry in the registries being loaded against. It is a singleton with a unit codec, so the
 * condition carries no JSON fields and always decodes to INSTANCE.
 */
package com.brinevik.arcanebackpacks;

import com.mojang.serialization.MapCodec;

import net.fabricmc.fabric.api.resource.conditions.v1.ResourceCondition;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditionType;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_6903;
import net.minecraft.class_7924;

/**
 * Resource condition that is TRUE when the {@code c:ingots/silver} item tag
 * contains at least one item.
 */
public class SilverTagPopulatedCondition implements ResourceCondition {

    public static final class_2960 ID =
            class_2960.method_60655("arcanebackpacks", "silver_tag_populated");

    private static final class_6862<class_1792> SILVER_INGOT_TAG =
            class_6862.method_40092(class_7924.field_41197,
                    class_2960.method_60655("c", "ingots/silver"));

    /**
     * The private constructor makes this the only instance.
     */
    public static final SilverTagPopulatedCondition INSTANCE = new SilverTagPopulatedCondition();

    public static final MapCodec<SilverTagPopulatedCondition> CODEC =
            MapCodec.unit(INSTANCE);

    public static final ResourceConditionType<SilverTagPopulatedCondition> TYPE =
            ResourceConditionType.create(ID, CODEC);

    private SilverTagPopulatedCondition() {}

    @Override
    public ResourceConditionType<?> getType() {
        return TYPE;
    }

    @Override
    public boolean test(class_6903.class_7863 registryInfoGetter) {
        // The item registry info or the tag may be missing, and either case ends in false, as does
        // a tag that is present with no entries.
        return registryInfoGetter
                .method_46623(class_7924.field_41197)
                .flatMap(info -> info.comp_1131().method_46733(SILVER_INGOT_TAG))
                .map(entries -> entries.method_40247() > 0)
                .orElse(false);
    }
}
