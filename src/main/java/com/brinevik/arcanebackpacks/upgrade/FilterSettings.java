/*
 * Holds one backpack's pickup filter: a list of template stacks plus a whitelist/blacklist mode
 * and a scope, and decides in allows whether a stack passes. Records are never changed in place,
 * so withFilter, withMode and withScope each return a new record that the caller must store back.
 * CODEC saves mode and scope by enum name, while PACKET_CODEC sends a presence flag and numeric
 * item id per slot followed by the two ordinals. The basic and advanced variants differ only in
 * the list length of their empty defaults.
 */
package com.brinevik.arcanebackpacks.upgrade;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_7923;
import net.minecraft.class_9139;

/**
 * Immutable filter configuration stored as a DataComponent on the ItemStack.
 *
 * <p>Two variants via the same record (slot count differs):
 * <ul>
 *   <li>Basic: 9 filter slots</li>
 *   <li>Advanced: 18 filter slots</li>
 * </ul>
 */
public record FilterSettings(List<class_1799> filterSlots, FilterMode mode, FilterScope scope) {

    /**
     * Whitelist allows only items matching a filter slot; blacklist allows everything except them.
     */
    public enum FilterMode  { WHITELIST, BLACKLIST }
    public enum FilterScope { MAGNET_ONLY, ALL }

    /**
     * Slot counts only size the empty defaults; nothing here limits the list length afterwards.
     */
    public static final int BASIC_SLOTS    = 9;
    public static final int ADVANCED_SLOTS = 18;

    /**
     * Both defaults start as whitelist with magnet-only scope and every slot empty.
     */
    public static final FilterSettings EMPTY_BASIC =
            new FilterSettings(emptyList(BASIC_SLOTS), FilterMode.WHITELIST, FilterScope.MAGNET_ONLY);
    public static final FilterSettings EMPTY_ADVANCED =
            new FilterSettings(emptyList(ADVANCED_SLOTS), FilterMode.WHITELIST, FilterScope.MAGNET_ONLY);

    /**
     * A missing mode or scope field falls back to WHITELIST or MAGNET_ONLY, but a present,
     * unrecognised name makes Enum.valueOf throw IllegalArgumentException.
     */
    public static final Codec<FilterSettings> CODEC = RecordCodecBuilder.create(inst ->
            inst.group(
                class_1799.field_49266.listOf().fieldOf("filter").forGetter(FilterSettings::filterSlots),
                Codec.STRING.optionalFieldOf("mode","WHITELIST")
                        .xmap(s -> FilterMode.valueOf(s), FilterMode::name)
                        .forGetter(FilterSettings::mode),
                Codec.STRING.optionalFieldOf("scope","MAGNET_ONLY")
                        .xmap(s -> FilterScope.valueOf(s), FilterScope::name)
                        .forGetter(FilterSettings::scope)
            ).apply(inst, FilterSettings::new)
    );

    @SuppressWarnings("deprecation")
    public static final class_9139<class_2540, FilterSettings> PACKET_CODEC =
            class_9139.method_56438(
                    (v, buf) -> {
                        // The count goes first so the reader knows how many flag-and-id entries
                        // follow.
                        buf.method_10804(v.filterSlots.size());
                        for (var s : v.filterSlots) {
                            // An empty slot is sent as a single false flag with no item id.
                            if (s.method_7960()) { buf.method_52964(false); }
                            else {
                                buf.method_52964(true);
                                // Only the item's numeric id from field_41178 is written, so a
                                // slot's count and other stack data do not reach the reader.
                                buf.method_10804(class_7923.field_41178.method_10206(s.method_7909()));
                            }
                        }
                        // Mode and scope are written as ordinals after all slots; the reader must
                        // consume them in this same order.
                        buf.method_10804(v.mode.ordinal());
                        buf.method_10804(v.scope.ordinal());
                    },
                    buf -> {
                        int size = buf.method_10816();
                        List<class_1799> slots = new java.util.ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            if (buf.readBoolean()) {
                                // The rebuilt slot holds a fresh stack of the decoded item only.
                                slots.add(new class_1799(class_7923.field_41178.method_10200(buf.method_10816())));
                            } else {
                                slots.add(class_1799.field_8037);
                            }
                        }
                        int modeIdx  = buf.method_10816();
                        int scopeIdx = buf.method_10816();
                        FilterMode[]  modes  = FilterMode.values();
                        FilterScope[] scopes = FilterScope.values();
                        // Out-of-range ordinals fall back to the defaults, e.g. a mode index of 5
                        // yields WHITELIST.
                        FilterMode  mode  = modeIdx >= 0 && modeIdx < modes.length ? modes[modeIdx] : FilterMode.WHITELIST;
                        FilterScope scope = scopeIdx >= 0 && scopeIdx < scopes.length ? scopes[scopeIdx] : FilterScope.MAGNET_ONLY;
                        return new FilterSettings(slots, mode, scope);
                    }
            );

    /**
     * Builds an unmodifiable list of the given size filled with field_8037, e.g. 9 entries for
     * EMPTY_BASIC.
     */
    private static List<class_1799> emptyList(int size) {
        List<class_1799> list = new java.util.ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(class_1799.field_8037);
        return Collections.unmodifiableList(list);
    }

    /**
     * Returns true if this filter allows pickup of the given stack.
     * Empty filter (no configured slots) always allows.
     */
    public boolean allows(class_1799 stack) {
        // Empty stacks pass before the mode is consulted.
        if (stack.method_7960()) return true;
        boolean hasFilter = filterSlots.stream().anyMatch(s -> !s.method_7960());
        // With no slot configured the mode is ignored, so an empty blacklist blocks nothing just
        // as an empty whitelist allows everything.
        if (!hasFilter) return true;
        // Matching compares only the item returned by method_7909; count and other stack data are
        // ignored.
        boolean matches = filterSlots.stream()
                .anyMatch(f -> !f.method_7960() && f.method_7909() == stack.method_7909());
        // E.g. a filter holding one item allows that item in WHITELIST mode and rejects it in
        // BLACKLIST mode.
        return mode == FilterMode.WHITELIST ? matches : !matches;
    }

    public FilterSettings withFilter(int slot, class_1799 stack) {
        List<class_1799> copy = new java.util.ArrayList<>(filterSlots);
        // Pad in case slots list is shorter
        while (copy.size() <= slot) copy.add(class_1799.field_8037);
        // An empty input clears the slot; otherwise the slot gets the result of method_46651(1)
        // rather than the caller's stack.
        copy.set(slot, stack.method_7960() ? class_1799.field_8037 : stack.method_46651(1));
        return new FilterSettings(Collections.unmodifiableList(copy), mode, scope);
    }

    /**
     * Keeps the slot list and scope and replaces only the mode.
     */
    public FilterSettings withMode(FilterMode m) {
        return new FilterSettings(filterSlots, m, scope);
    }

    /**
     * Keeps the slot list and mode and replaces only the scope.
     */
    public FilterSettings withScope(FilterScope s) {
        return new FilterSettings(filterSlots, mode, s);
    }
}
