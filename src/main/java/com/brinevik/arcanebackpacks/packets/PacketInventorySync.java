/*
 * Server-to-client snapshot of a storage inventory, stored in the client preview cache under its
 * inventory id. Each stack is reduced to an item registry id and a count, and empty stacks become
 * null entries so that positions are kept. write and read share one layout: the id, the entry
 * count, then for each entry a presence flag followed by the item id and count.
 */
package com.brinevik.arcanebackpacks.packets;

import com.brinevik.arcanebackpacks.client.PreviewCache;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_7923;

public class PacketInventorySync implements BasePacket {
    private int inventoryId;
    /**
     * Each element is {raw item id, count}, or null for an empty slot.
     */
    private List<int[]> entries;

    public PacketInventorySync() {}

    public PacketInventorySync(int inventoryId, List<class_1799> stacks) {
        this.inventoryId = inventoryId;
        this.entries = new ArrayList<>();
        for (class_1799 s : stacks) {
            if (!s.method_7960()) {
                entries.add(new int[]{class_7923.field_41178.method_10206(s.method_7909()), s.method_7947()});
            } else {
                entries.add(null);
            }
        }
    }

    @Override
    public void write(class_2540 buf) {
        buf.method_10804(inventoryId);
        buf.method_10804(entries.size());
        for (int[] e : entries) {
            if (e == null) {
                buf.method_52964(false);
            } else {
                buf.method_52964(true);
                buf.method_10804(e[0]);
                buf.method_10804(e[1]);
            }
        }
    }

    @Override
    public void read(class_2540 buf) {
        this.inventoryId = buf.method_10816();
        int size = buf.method_10816();
        this.entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            if (buf.readBoolean()) {
                entries.add(new int[]{buf.method_10816(), buf.method_10816()});
            } else {
                entries.add(null);
            }
        }
    }

    @Override
    public void handle(PacketContext ctx) {
        // Only the client applies the snapshot.
        if (!ctx.isClient()) return;
        List<class_1799> stacks = new ArrayList<>();
        for (int[] e : entries) {
            if (e == null) {
                stacks.add(class_1799.field_8037);
            } else {
                // The raw id is looked up in the registry it came from. No other data of the
                // original stack is sent, so only the item and its count come back.
                class_1792 item = class_7923.field_41178.method_10200(e[0]);
                stacks.add(new class_1799(item, e[1]));
            }
        }
        PreviewCache.put(inventoryId, stacks);
    }
}
