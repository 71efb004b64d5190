package com.brinevik.arcanebackpacks.packets;

import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.block.BackpackBlockEntity;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_9129;

/**
 * Sets a display icon on a backpack held, worn, in a slot, or placed as a block.
 */
public class PacketSetIcon implements BasePacket{
    private int bagSlot;
    private class_2338 blockPos;
    private class_1799 icon;

    public PacketSetIcon(int bagSlot, class_2338 blockPos, class_1799 icon) {
        this.bagSlot = bagSlot;
        this.blockPos = blockPos;
        this.icon = sanitizeIcon(icon);
    }

    public PacketSetIcon() {
    }

    private static class_1799 sanitizeIcon(class_1799 icon) {
        // Keeps only the item, with count 1 and no components, so the icon carries no extra data;
        // applied on both send and receive.
        return icon.method_7960() ? class_1799.field_8037 : new class_1799(icon.method_7909());
    }

    @Override
    public void write(class_2540 buffer) {
        buffer.method_10804(bagSlot);
        buffer.method_52964(blockPos != null);
        if (blockPos != null) {
            buffer.method_52974(blockPos.method_10063());
        }
        // The payload codec hands over a RegistryByteBuf with the connection's registries, which the
        // icon stack needs for its item.
        class_1799.field_49268.encode((class_9129) buffer, this.icon);
    }

    @Override
    public void read(class_2540 buffer) {
        bagSlot = buffer.method_10816();
        blockPos = buffer.readBoolean() ? class_2338.method_10092(buffer.readLong()) : null;
        this.icon = sanitizeIcon(class_1799.field_49268.decode((class_9129) buffer));
    }

    @Override
    public void handle(PacketContext context) {
        var player = context.getSendingPlayer();
        if (player == null) return;
        class_1799 stack;
        class_2586 be = null;
        if (blockPos != null && player.method_73183() instanceof class_3218 sw) {
            // Placed backpacks only within 8 blocks, since 64 is the squared distance.
            if (player.method_5707(class_243.method_24953(blockPos)) > 64.0) return;
            be = sw.method_8321(blockPos);
        }
        if (be instanceof BackpackBlockEntity bpe) {
            stack = bpe.backpackStack;
        } else {
            stack = PacketRename.carriedBag(player, bagSlot);
        }
        if (stack.method_7960() || !(stack.method_7909() instanceof BackpackItem)) return;

        // The icon is set on the stack in place; a placed backpack is marked dirty so it is saved.
        BackpackItem.setIcon(stack, this.icon);
        if (be instanceof BackpackBlockEntity bpe) bpe.method_5431();
    }
}
