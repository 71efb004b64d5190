// Stand-in for the Trinkets API's TrinketComponent, written for this host: one slot group "chest"
// with one slot "back" that holds one stack (the slot the mod's data/trinkets/entities file gives players).
package dev.emi.trinkets.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1799;
import net.minecraft.class_3545;

public class TrinketComponent {
    private final Map<String, Map<String, TrinketInventory>> inventory = new LinkedHashMap<>();

    /**
     * The slots are fixed here to one "chest"/"back" slot of size one, where Trinkets builds its
     * slots from the loaded slot data.
     */
    public TrinketComponent() {
        Map<String, TrinketInventory> chest = new LinkedHashMap<>();
        chest.put("back", new TrinketInventory("chest", "back", 1));
        inventory.put("chest", chest);
    }

    /** Slot inventories by group name, then slot name. */
    public Map<String, Map<String, TrinketInventory>> getInventory() { return inventory; }

    /** Every non-empty worn stack with the slot it is in. */
    public List<class_3545<SlotReference, class_1799>> getAllEquipped() {
        List<class_3545<SlotReference, class_1799>> equipped = new ArrayList<>();
        for (Map<String, TrinketInventory> group : inventory.values()) {
            for (TrinketInventory slots : group.values()) {
                for (int i = 0; i < slots.method_5439(); i++) {
                    class_1799 stack = slots.method_5438(i);
                    if (!stack.method_7960()) equipped.add(new class_3545<>(new SlotReference(slots, i), stack));
                }
            }
        }
        return equipped;
    }

    /** Host: wears the stack in the first empty slot whose tag accepts it, as a click in the Trinkets slots does. */
    public boolean equip(class_1799 stack) {
        for (Map<String, TrinketInventory> group : inventory.values()) {
            for (TrinketInventory slots : group.values()) {
                for (int i = 0; i < slots.method_5439(); i++) {
                    if (slots.method_5438(i).method_7960() && slots.accepts(stack)) {
                        slots.method_5447(i, stack);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Host: copies of another component's worn stacks, slot by slot (respawn, and the client's copy). */
    public void copyFrom(TrinketComponent other) {
        for (Map.Entry<String, Map<String, TrinketInventory>> group : other.inventory.entrySet()) {
            for (Map.Entry<String, TrinketInventory> slot : group.getValue().entrySet()) {
                TrinketInventory target = inventory.get(group.getKey()).get(slot.getKey());
                for (int i = 0; i < target.method_5439(); i++) target.method_5447(i, slot.getValue().method_5438(i).method_7972());
            }
        }
    }
}
