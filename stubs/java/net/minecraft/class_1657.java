// Stand-in for Minecraft's PlayerEntity (intermediary class_1657), written for this host.
package net.minecraft;

import com.mojang.serialization.Codec;
import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketEnums;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;
import dev.emi.trinkets.api.event.TrinketDropCallback;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * A player with an inventory, experience and death drops; unlike Minecraft, method_6078 drops
 * every stack regardless of the keepInventory rule or curse of vanishing.
 */
public abstract class class_1657 extends class_1309 {
    private static final int OFF_HAND_SLOT = 40;
    private static final Codec<List<class_1799>> INVENTORY_CODEC = class_1799.field_49266.listOf();

    private final class_1661 inventory = new class_1661(this);
    /** The handler of the player's own inventory; field_7512 falls back to it when a screen closes. */
    public final class_1703 field_7498 = new PlayerMenu(inventory);
    public class_1703 field_7512 = field_7498;
    public int field_7495;
    public int field_7520;
    public float field_7510;
    private boolean sneaking;
    private boolean creative;
    private boolean dead;
    private class_2561 actionBarMessage;

    protected class_1657(class_1937 world, UUID uuid) {
        super(world, 0.6, 1.8);
        method_5826(uuid);
    }

    public class_1661 method_31548() { return inventory; }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return inventory.method_5438(hand == class_1268.field_5808 ? inventory.field_7545 : OFF_HAND_SLOT);
    }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) {
        inventory.method_5447(hand == class_1268.field_5808 ? inventory.field_7545 : OFF_HAND_SLOT, stack);
    }

    public boolean method_5715() { return sneaking; }

    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }

    public boolean method_68878() { return creative; }

    public void setCreative(boolean creative) { this.creative = creative; }

    public boolean method_29504() { return dead; }

    /** Shows a message on the action bar (every caller passes overlay true). */
    public void method_7353(class_2561 message, boolean overlay) {
        // overlay is ignored; Minecraft shows the message in chat, not on the action bar, when it
        // is false.
        actionBarMessage = message;
    }

    public class_2561 getActionBarMessage() { return actionBarMessage; }

    /** Adds (or with a negative amount removes) experience points; level and progress follow. */
    public void method_7255(int points) {
        field_7495 = (int) Math.max(0, Math.min(Integer.MAX_VALUE, (long) field_7495 + points));
        int left = field_7495, level = 0;
        // Level is rebuilt from the total, unlike Minecraft, which steps progress from the current
        // level: 20 points give level 2 with 4/11 progress.
        while (left >= pointsForLevel(level)) {
            left -= pointsForLevel(level);
            level++;
        }
        field_7520 = level;
        field_7510 = (float) left / pointsForLevel(level);
    }

    private static int pointsForLevel(int level) {
        if (level >= 30) return 112 + (level - 30) * 9;
        if (level >= 15) return 37 + (level - 15) * 5;
        return 7 + level * 2;
    }

    /** Throws the stack from the player's eyes as an item entity with a 40-tick pickup delay. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        // The item gets no throw velocity and retainOwnership is ignored, unlike Minecraft, which
        // throws it forward and records the thrower when retainOwnership is true.
        class_1542 item = new class_1542(method_73183(), method_23317(), method_23318() + 1.32, method_23321(), stack);
        item.method_6982(40);
        if (!method_73183().method_8608()) method_73183().method_8649(item);
        return item;
    }

    /** Closes the open screen handler and returns to the player's own. */
    public void method_7346() {
        field_7512.method_7595(this);
        field_7512 = field_7498;
    }

    /** Dies: drops the inventory and, by the Trinkets drop rule, the worn trinkets. */
    public void method_6078(class_1282 source) {
        if (dead) return;
        dead = true;
        if (method_73183().method_8608()) return;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960()) {
                inventory.method_5447(i, class_1799.field_8037);
                method_7328(stack, true);
            }
        }
        TrinketsApi.getTrinketComponent(this).ifPresent(component -> {
            for (class_3545<SlotReference, class_1799> pair : component.getAllEquipped()) {
                SlotReference ref = pair.method_15442();
                TrinketEnums.DropRule rule = TrinketDropCallback.EVENT.invoker()
                        .drop(TrinketEnums.DropRule.DEFAULT, pair.method_15441(), ref, this);
                if (rule == TrinketEnums.DropRule.KEEP) continue;
                ref.inventory().method_5447(ref.index(), class_1799.field_8037);
                if (rule != TrinketEnums.DropRule.DESTROY) method_7328(pair.method_15441(), true);
            }
        });
    }

    @Override
    public void method_5652(class_11372 view) {
        List<class_1799> stacks = new ArrayList<>();
        for (int i = 0; i < inventory.method_5439(); i++) stacks.add(inventory.method_5438(i));
        view.method_71468("Inventory", INVENTORY_CODEC, stacks);
        List<class_1799> worn = new ArrayList<>();
        for (TrinketInventory slots : trinketSlots()) for (int i = 0; i < slots.method_5439(); i++) worn.add(slots.method_5438(i));
        view.method_71468("Trinkets", INVENTORY_CODEC, worn);
        view.method_71473("PlayerState", new int[] {inventory.field_7545, field_7495, creative ? 1 : 0});
    }

    @Override
    public void method_5749(class_11368 view) {
        view.method_71426("Inventory", INVENTORY_CODEC).ifPresent(stacks -> {
            for (int i = 0; i < stacks.size() && i < inventory.method_5439(); i++) inventory.method_5447(i, stacks.get(i));
        });
        view.method_71426("Trinkets", INVENTORY_CODEC).ifPresent(stacks -> {
            Iterator<class_1799> worn = stacks.iterator();
            for (TrinketInventory slots : trinketSlots()) for (int i = 0; i < slots.method_5439() && worn.hasNext(); i++) slots.method_5447(i, worn.next());
        });
        view.method_71442("PlayerState").filter(a -> a.length == 3).ifPresent(a -> {
            inventory.field_7545 = a[0];
            field_7495 = 0;
            method_7255(a[1]);
            creative = a[2] != 0;
        });
    }

    /** The worn slots of the Trinkets component, group by group, saved with the player as one list of stacks. */
    private List<TrinketInventory> trinketSlots() {
        return TrinketsApi.getTrinketComponent(this).orElseThrow().getInventory().values().stream().flatMap(g -> g.values().stream()).toList();
    }

    private static final class PlayerMenu extends class_1703 {
        /** The game's slots without the crafting grid: armour (helmet first), main rows, hotbar, off hand. */
        PlayerMenu(class_1661 inventory) {
            super(null, 0);
            // Indices run five below Minecraft's, which puts the result and crafting slots first,
            // and these armour slots take any item, not one matching piece.
            for (int i = 0; i < 4; i++) method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
            for (int i = 9; i < 36; i++) method_7621(new class_1735(inventory, i, 8 + i % 9 * 18, 84 + (i / 9 - 1) * 18));
            for (int i = 0; i < 9; i++) method_7621(new class_1735(inventory, i, 8 + i * 18, 142));
            method_7621(new class_1735(inventory, 40, 77, 62));
        }

        @Override
        public class_1799 method_7601(class_1657 player, int slot) {
            // Shift-click moves nothing here, unlike Minecraft's player menu.
            return class_1799.field_8037;
        }

        @Override
        public boolean method_7597(class_1657 player) {
            return true;
        }
    }
}
