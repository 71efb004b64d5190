/*
 * Renames a backpack that is held, worn, in an inventory slot or placed as a block, at the sending
 * player's request. The name is sent trimmed, and the receiver turns "&" or section-sign codes
 * into formatted text. handle copies the chosen stack and sets or removes its custom name. It then
 * writes the copy back where the stack was found: the block entity, the slot, the first trinket
 * slot holding a backpack, or the main hand.
 */
package com.brinevik.arcanebackpacks.packets;

import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.block.BackpackBlockEntity;
import com.brinevik.arcanebackpacks.compat.ArcaneBackpacksTrinketsIntegration;

import dev.emi.trinkets.api.TrinketsApi;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_5250;
import net.minecraft.class_9334;

public class PacketRename implements BasePacket {
    private int bagSlot;
    private class_2338 blockPos;
    private String name;

    public PacketRename(class_1268 hand, String name) {
        // A bagSlot of -1 sends the receiver past the inventory to carriedBag's worn-backpack and
        // main-hand fallbacks.
        this.bagSlot = -1;
        this.name = name == null ? null : name.trim();
    }

    public PacketRename(int bagSlot, String name) {
        this(bagSlot, null, name);
    }

    public PacketRename(int bagSlot, class_2338 blockPos, String name) {
        this.bagSlot = bagSlot;
        this.blockPos = blockPos;
        this.name = name == null ? null : name.trim();
    }

    public PacketRename() {
    }

    private static class_2561 parseColorCodes(String text) {
        text = text.replace("&", "\u00A7");
        
        class_5250 result = class_2561.method_43470("").method_27694(s -> s.method_10978(false));
        
        // Splits before each section sign followed by a lowercase code. For example, "&cRed
        // &lBold" gives "§cRed " and "§lBold", and any text before the first code forms a plain
        // leading part. The limit of -1 keeps trailing empty parts, which the loop skips.
        String[] parts = text.split("(?=\u00A7[0-9a-fk-or])", -1);
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (part.charAt(0) == '\u00A7' && part.length() >= 2) {
                char code = part.charAt(1);
                class_124 fmt = class_124.method_544(code);
                if (fmt != null) {
                    String content = part.substring(2);
                    if (!content.isEmpty()) {
                        // Each segment carries only its own format, so formats never combine
                        // across parts; plain parts get the same method_10978(false) as the empty
                        // root.
                        class_5250 segment = class_2561.method_43470(content)
                            .method_27694(style -> style.method_27706(fmt).method_10978(false));
                        result.method_10852(segment);
                    }
                    // A code with no text after it adds no segment, and its format is not carried
                    // on to later parts.
                    continue;
                }
            }
            result.method_10852(class_2561.method_43470(part).method_27694(s -> s.method_10978(false)));
        }
        return result;
    }

    @Override
    public void write(class_2540 buffer) {
        buffer.method_10804(bagSlot);
        buffer.method_52964(blockPos != null);
        if (blockPos != null) {
            buffer.method_52974(blockPos.method_10063());
        }
        buffer.method_52964(name != null);
        if (name != null) {
            buffer.method_10814(name);
        }
    }

    @Override
    public void read(class_2540 buffer) {
        bagSlot = buffer.method_10816();
        blockPos = buffer.readBoolean() ? class_2338.method_10092(buffer.readLong()) : null;
        // A missing name reads as empty, which handle treats the same as a reset to the default
        // name.
        name = buffer.readBoolean() ? buffer.method_10800(32767) : "";
    }

    /**
     * The carried backpack a packet names: the stack in bagSlot when it is an inventory index, else
     * the first worn trinket backpack, else the main-hand stack.
     */
    static class_1799 carriedBag(class_1657 player, int bagSlot) {
        if (bagSlot >= 0 && bagSlot < player.method_31548().method_5439()) {
            return player.method_31548().method_5438(bagSlot);
        }
        class_1799 stack = ArcaneBackpacksTrinketsIntegration.wornBackpack(player);
        return stack.method_7960() ? player.method_6047() : stack;
    }

    @Override
    public void handle(PacketContext context) {
        var player = context.getSendingPlayer();
        if (player == null) {
            return;
        }
        class_1799 stack;
        class_2586 be = null;
        if (blockPos != null && player.method_73183() instanceof class_3218 sw) {
            // The request is dropped beyond a squared distance of 64, that is 8 blocks from the
            // block's centre.
            if (player.method_5707(class_243.method_24953(blockPos)) > 64.0) {
                return;
            }
            be = sw.method_8321(blockPos);
        }
        // With no blockPos, a non-server level, or no backpack block entity at that position, the
        // carried bag is used instead.
        if (be instanceof BackpackBlockEntity bpe) {
            stack = bpe.backpackStack;
        } else {
            stack = carriedBag(player, bagSlot);
        }
        if (stack.method_7960() || !(stack.method_7909() instanceof BackpackItem)) {
            return;
        }
        // The name is changed on a copy, so each branch below must store that copy back into the
        // holder it came from.
        stack = stack.method_7972();
        // An empty name, or one equal to the item's default name, removes the custom name instead
        // of storing it.
        if (name != null && !name.isEmpty() && !name.equals(stack.method_7909().method_7854().method_7964().getString())) {
            stack.method_57379(class_9334.field_49631, parseColorCodes(name));
        } else {
            stack.method_57381(class_9334.field_49631);
        }
        if (be instanceof BackpackBlockEntity bpe) {
            bpe.backpackStack = stack;
            bpe.method_5431();
        } else if (bagSlot >= 0 && bagSlot < player.method_31548().method_5439()) {
            player.method_31548().method_5447(bagSlot, stack);
            player.method_31548().method_5431();
        } else {
            // Searches every trinket group and slot, replaces the first backpack found and stops.
            // Any exception from the trinkets API is swallowed, which leaves savedToTrinket false
            // and sends the stack to the main hand.
            boolean savedToTrinket = false;
            try {
                var opt = TrinketsApi.getTrinketComponent(player);
                if (opt.isPresent()) {
                    for (var entry : opt.get().getInventory().entrySet()) {
                        for (var slotEntry : entry.getValue().entrySet()) {
                            var inv = slotEntry.getValue();
                            for (int i = 0; i < inv.method_5439(); i++) {
                                if (inv.method_5438(i).method_7909() instanceof BackpackItem) {
                                    inv.method_5447(i, stack);
                                    savedToTrinket = true;
                                    break;
                                }
                            }
                            if (savedToTrinket) break;
                        }
                        if (savedToTrinket) break;
                    }
                }
            } catch (Exception ignored) {}
            if (!savedToTrinket) {
                player.method_6122(class_1268.field_5808, stack);
            }
        }
    }
}
