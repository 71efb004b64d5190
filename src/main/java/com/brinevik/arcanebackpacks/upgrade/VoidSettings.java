/*
 * Holds the void upgrade's configuration: filter stacks, a manual-insert flag and an overflow
 * flag. Instances are immutable; the with methods return new copies, and CODEC and PACKET_CODEC
 * turn them into saved data and network bytes. matches decides per stack whether the filter
 * selects it.
 */
package com.brinevik.arcanebackpacks.upgrade;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_7923;
import net.minecraft.class_9139;

public record VoidSettings(
        List<class_1799> filterSlots,
        boolean voidManualInsert,
        boolean voidOnOverflow
) {
    public static final int BASIC_SLOTS    = 3;
    public static final int ADVANCED_SLOTS = 6;

    /**
     * Defaults used when a backpack has no stored settings: 3 or 6 empty filter slots, manual
     * voiding off and overflow mode on. These are the same flag values the codec fills in for
     * missing fields.
     */
    public static final VoidSettings EMPTY_BASIC = new VoidSettings(emptyList(BASIC_SLOTS), false, true);
    public static final VoidSettings EMPTY_ADVANCED = new VoidSettings(emptyList(ADVANCED_SLOTS), false, true);

    private static List<class_1799> emptyList(int size) {
        List<class_1799> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(class_1799.field_8037);
        return Collections.unmodifiableList(list);
    }

    /**
     * The filter list is required in saved data, while both flags are optional and default to
     * false and true.
     */
    public static final Codec<VoidSettings> CODEC = RecordCodecBuilder.create(inst -> inst
            .group(
                    class_1799.field_49266.listOf()  .fieldOf("filter")             .forGetter(VoidSettings::filterSlots),
                    Codec.BOOL.optionalFieldOf("void_manual",   false).forGetter(VoidSettings::voidManualInsert),
                    Codec.BOOL.optionalFieldOf("void_overflow", true ).forGetter(VoidSettings::voidOnOverflow)
            )
            .apply(inst, VoidSettings::new)
    );

    /**
     * Network encoding uses the hand-written writePacket and readPacket below rather than CODEC.
     */
    public static final class_9139<class_2540, VoidSettings> PACKET_CODEC = class_9139.method_56438(
            (settings, buf) -> writePacket(settings, buf),
            buf -> readPacket(buf)
    );

    // With no filter set every non-empty stack matches.
    public boolean matches(class_1799 stack) {
        if (stack.method_7960()) return false;
        boolean hasFilter = filterSlots.stream().anyMatch(s -> !s.method_7960());
        if (!hasFilter) return true;
        // Only the item type is compared, so a filter stack's components and count are ignored.
        return filterSlots.stream().anyMatch(f -> !f.method_7960() && f.method_7909() == stack.method_7909());
    }

    /**
     * Pads the list with empty stacks up to the slot index and stores a one-item copy, so setting
     * slot 5 on a 3-slot list yields 6 slots. A negative slot makes set throw.
     */
    public VoidSettings withFilter(int slot, class_1799 stack) {
        List<class_1799> copy = new ArrayList<>(filterSlots);
        while (copy.size() <= slot) copy.add(class_1799.field_8037);
        copy.set(slot, stack.method_7960() ? class_1799.field_8037 : stack.method_46651(1));
        return new VoidSettings(Collections.unmodifiableList(copy), voidManualInsert, voidOnOverflow);
    }

    public VoidSettings withVoidManualInsert(boolean v) {
        return new VoidSettings(filterSlots, v, voidOnOverflow);
    }

    public VoidSettings withVoidOnOverflow(boolean v) {
        return new VoidSettings(filterSlots, voidManualInsert, v);
    }

    private static VoidSettings readPacket(class_2540 buf) {
        // Reads in the order writePacket writes: slot count, then a presence flag and raw item id
        // for each slot, then the manual and overflow flags.
        int size = buf.method_10816();
        // Every slot is written with at least one byte, so the count cannot exceed what is left in the buffer.
        if (size < 0 || size > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("Filter slot count " + size + " exceeds readable bytes " + buf.readableBytes());
        }
        List<class_1799> slots = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            if (buf.readBoolean()) {
                class_1792 item = class_7923.field_41178.method_10200(buf.method_10816());
                // Decoded filter stacks hold one item with default components.
                slots.add(new class_1799(item));
            } else {
                slots.add(class_1799.field_8037);
            }
        }
        return new VoidSettings(slots, buf.readBoolean(), buf.readBoolean());
    }

    // Filter slots are sent as raw item ids only; components are not synced.
    private static void writePacket(VoidSettings v, class_2540 buf) {
        buf.method_10804(v.filterSlots.size());
        for (class_1799 s : v.filterSlots) {
            if (s.method_7960()) {
                buf.method_52964(false);
            } else {
                buf.method_52964(true);
                buf.method_10804(class_7923.field_41178.method_10206(s.method_7909()));
            }
        }
        buf.method_52964(v.voidManualInsert);
        buf.method_52964(v.voidOnOverflow);
    }
}
