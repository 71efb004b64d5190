package com.brinevik.arcanebackpacks.packets;

import com.brinevik.arcanebackpacks.BackpackItem;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_5455;
import net.minecraft.class_9129;

/**
 * Sets a display icon on the backpack in the given hand.
 */
public class PacketSetIcon implements BasePacket{
    private class_1268 hand;
    private class_1799 icon;

    public PacketSetIcon(class_1268 hand, class_1799 icon) {
        this.hand = hand;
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
        // The hand is sent as one flag: true for main hand, anything else as off hand.
        buffer.method_52964(this.hand == class_1268.field_5808);
        // Encoded without registry access, so the icon stack must encode without needing
        // registries.
        class_1799.field_49268.encode(new class_9129(buffer, class_5455.field_40585), this.icon);
    }

    @Override
    public void read(class_2540 buffer) {
        this.hand = buffer.readBoolean() ? class_1268.field_5808 : class_1268.field_5810;
        this.icon = sanitizeIcon(class_1799.field_49268.decode(new class_9129(buffer, class_5455.field_40585)));
    }

    @Override
    public void handle(PacketContext context) {
        var player = context.getSendingPlayer();
        if (player == null) return;
        class_1799 stack = player.method_5998(hand);
        if (stack.method_7960() || !(stack.method_7909() instanceof BackpackItem)) return;

        // The copy is put back into the hand so the change is applied through setStackInHand.
        stack = stack.method_7972();
        BackpackItem.setIcon(stack, this.icon);
        player.method_6122(hand, stack);
    }
}
