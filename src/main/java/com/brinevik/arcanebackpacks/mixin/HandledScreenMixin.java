/*
 * When a backpack in a screen slot is clicked with action type field_7794 while a backpack screen
 * is open, the mixin looks for the same backpack in the player's own inventory by its inventory id
 * and sends the server a quick-transfer packet naming that slot. Nothing is cancelled, so the
 * original click handling still runs after this.
 */
package com.brinevik.arcanebackpacks.mixin;

import com.brinevik.arcanebackpacks.ArcaneBackpacks;
import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.packets.PacketQuickTransfer;
import com.brinevik.arcanebackpacks.screen.BackpackContainerScreen;

import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(
    value = class_465.class,
    priority = 900
)
public class HandledScreenMixin {

    @Inject(
        method   = "method_2383(Lnet/minecraft/class_1735;IILnet/minecraft/class_1713;)V",
        at       = @At("HEAD"),
        require  = 0
    )
    private void arcane_onSlotClick(class_1735 slot, int slotNum, int button,
                                    class_1713 actionType, CallbackInfo ci) {
        // Every other action type returns at once and keeps its normal behaviour.
        if (actionType != class_1713.field_7794) return;
        if (slot == null || slot.method_7677().method_7960()) return;
        class_1799 stack = slot.method_7677();
        if (!(stack.method_7909() instanceof BackpackItem)) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        // Only a BackpackContainerScreen triggers the packet; clicks in other containers are left
        // alone.
        if (!(mc.field_1755 instanceof BackpackContainerScreen)) return;

        Integer targetId = stack.method_58694(BackpackItem.INVENTORY_ID);
        if (targetId == null) return;

        // The index sent is the first player-inventory slot whose backpack has the same inventory
        // id; -1 means none matched, and then nothing is sent.
        int playerSlot = -1;
        class_1661 inv = mc.field_1724.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7909() instanceof BackpackItem
                    && targetId.equals(s.method_58694(BackpackItem.INVENTORY_ID))) {
                playerSlot = i;
                break;
            }
        }
        if (playerSlot < 0) return;

        // The packet carries the player-inventory index, not the clicked screen slot number.
        ArcaneBackpacks.CHANNEL.sendToServer(new PacketQuickTransfer(playerSlot));
    }
}
