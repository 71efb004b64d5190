/*
 * A shaped crafting recipe whose output backpack takes on the custom name and ICON_ITEM of the
 * backpack placed in the grid. Grid matching and the base result come from the parent shaped
 * recipe; method_17727 then copies those two components onto the output. The constructor arguments
 * are also kept in private fields because the serializer's JSON codec and network codec read them
 * back through getters. Both codecs rebuild recipes through the same five-argument constructor.
 */
package com.brinevik.arcanebackpacks;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_1799;
import net.minecraft.class_1865;
import net.minecraft.class_1869;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_8957;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.class_9334;
import net.minecraft.class_9694;

/**
 * A shaped recipe that crafts a {@link BackpackItem} from an existing one.
 *
 * The crafted backpack keeps the custom name and icon of the backpack
 * placed in the grid.
 */
public class BackpackUpgradeRecipe extends class_1869 {

    public static final class_1865<BackpackUpgradeRecipe> SERIALIZER =
            new Serializer();

    /**
     * Private copies of the parent's inputs, read only by the Serializer's getters.
     */
    private final String group;
    private final class_7710 category;
    private final class_8957 pattern;
    private final class_1799 result;
    private final boolean showNotification;

    // ── Constructor ───────────────────────────────────────────────────────────

    public BackpackUpgradeRecipe(String group, class_7710 category,
                                 class_8957 pattern,
                                 class_1799 result, boolean showNotification) {
        super(group, category, pattern, result, showNotification);
        this.group = group;
        this.category = category;
        this.pattern = pattern;
        this.result = result;
        this.showNotification = showNotification;
    }

    @Override
    public class_1799 method_17727(class_9694 input, class_7225.class_7874 wrapperLookup) {
        class_1799 base = class_1799.field_8037;
        // Scans every grid slot; if several backpacks are present, the last one in scan order
        // becomes the base, e.g. backpacks in slots 1 and 5 give slot 5.
        for (int i = 0; i < input.method_59983(); i++) {
            class_1799 s = input.method_59984(i);
            if (!s.method_7960() && s.method_7909() instanceof BackpackItem) {
                base = s;
            }
        }
        // The parent builds the output from the recipe's result; the components are then copied
        // onto that output.
        class_1799 result = super.method_17727(input, wrapperLookup);
        // Copying happens only when a backpack was found and the output is itself a backpack;
        // otherwise the parent's result is returned unchanged.
        if (!base.method_7960() && result.method_7909() instanceof BackpackItem) {
            // Each component is copied only when present on the base, so a base without one leaves
            // the output's own value in place.
            if (base.method_57826(class_9334.field_49631)) {
                result.method_57379(class_9334.field_49631, base.method_58694(class_9334.field_49631));
            }
            if (base.method_57826(BackpackItem.ICON_ITEM)) {
                result.method_57379(BackpackItem.ICON_ITEM, base.method_58694(BackpackItem.ICON_ITEM));
            }
        }
        return result;
    }

    @Override
    public class_1865<BackpackUpgradeRecipe> method_8119() {
        return SERIALIZER;
    }

    // ── Serializer ────────────────────────────────────────────────────────────

    private static class Serializer implements class_1865<BackpackUpgradeRecipe> {

        /**
         * The JSON form: group defaults to "", category falls back to class_7710.field_40251 when
         * absent, and show_notification defaults to true, while result is required. The pattern
         * codec is a map codec used directly, so its fields sit in the same JSON object rather
         * than under a key.
         */
        private static final MapCodec<BackpackUpgradeRecipe> CODEC =
                RecordCodecBuilder.mapCodec(inst -> inst.group(
                        Codec.STRING.optionalFieldOf("group", "").forGetter(r -> r.group),
                        class_7710.field_40252.fieldOf("category").orElse(class_7710.field_40251)
                                .forGetter(r -> r.category),
                        class_8957.field_47321.forGetter(r -> r.pattern),
                        class_1799.field_24671.fieldOf("result").forGetter(r -> r.result),
                        Codec.BOOL.optionalFieldOf("show_notification", true)
                                .forGetter(r -> r.showNotification)
                ).apply(inst, BackpackUpgradeRecipe::new));

        // Category is sent as its ordinal in a single byte
        private static final class_9139<class_9129, class_7710> CAT_CODEC =
                class_9139.method_56438(
                        (cat, buf) -> buf.method_52997(cat.ordinal()),
                        buf -> class_7710.values()[buf.readUnsignedByte()]);

        private static final class_9139<class_9129, Boolean> BOOL_CODEC =
                class_9139.method_56438(
                        (val, buf) -> buf.method_52964(val),
                        buf -> buf.readBoolean());

        /**
         * Fields are written and read in this fixed order and passed to the constructor in its
         * parameter order. The category goes through CAT_CODEC as one byte and is read back as an
         * unsigned index into class_7710.values(), so ordinal 2 returns values()[2] and both sides
         * need the same constant order.
         */
        private static final class_9139<class_9129, BackpackUpgradeRecipe> PACKET_CODEC =
                class_9139.method_56906(
                        class_9135.field_48554, r -> r.group,
                        CAT_CODEC, r -> r.category,
                        class_8957.field_48359, r -> r.pattern,
                        class_1799.field_48349, r -> r.result,
                        BOOL_CODEC, r -> r.showNotification,
                        BackpackUpgradeRecipe::new);

        @Override
        public MapCodec<BackpackUpgradeRecipe> method_53736() {
            return CODEC;
        }

        @Override
        public class_9139<class_9129, BackpackUpgradeRecipe> method_56104() {
            return PACKET_CODEC;
        }
    }
}
