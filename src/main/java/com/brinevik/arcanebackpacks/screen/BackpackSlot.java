package com.brinevik.arcanebackpacks.screen;

import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.storage.BackpackInventory;
import com.brinevik.arcanebackpacks.upgrade.FilterSettings;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketsApi;

import java.util.Optional;

import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3545;

// Backpack storage slot that applies the bag's filter and stack-size upgrades
public class BackpackSlot extends class_1735
{
	private final BackpackInventory backpackInv;
	private final BackpackContainer container;

	public BackpackSlot(BackpackInventory inv, BackpackContainer container, int index, int x, int y)
	{
		super(inv, index, x, y);
		this.backpackInv = inv;
		this.container = container;
	}

	@Override
	public boolean method_7680(net.minecraft.class_1799 stack)
	{
		// When the bag has a scope=="ALL" filter, block items that don't match
		// *before* checking the inventory's own validity.
		net.minecraft.class_1799 bp = findBackpackStack();
		// If no bag stack is found, the filter is skipped and only the inventory's own check
		// applies.
		if(!bp.method_7960())
		{
			FilterSettings fs = bp.method_58695(BackpackItem.FILTER_SETTINGS, null);
			if(fs != null
				&& fs.scope() == FilterSettings.FilterScope.ALL
				&& !fs.allows(stack))
				return false;
		}
		return backpackInv.isItemValid(stack);
	}

	@Override
	public boolean method_7674(class_1657 player)
	{
		return true;
	}

	/** Returns the slot limit for an item of this vanilla max stack under the backpack's stack upgrades. */
	private int slotLimit(int maxCount)
	{
		// When the component is absent or the bag is not found, vanilla limits apply.
		if(UpgradeRegistry.UPGRADES_COMPONENT == null) return maxCount;
		net.minecraft.class_1799 bp = findBackpackStack();
		if(bp.method_7960()) return maxCount;
		return UpgradeRegistry.getUpgrades(bp).slotLimit(maxCount);
	}

	/**
	 * Finds the backpack ItemStack for this slot.
	 * Handles these cases:
	 *   - Block backpack: use container.sourceStack directly
	 *   - Inventory backpack: look up by bagSlot; when that slot holds another bag (this one was
	 *     opened from inside it), use container.sourceStack
	 *   - Otherwise: scan the player inventory, then (if bagSlot &lt; 0) the equipped
	 *     trinkets, for a bag with a matching stored inventory ID
	 */
	private net.minecraft.class_1799 findBackpackStack()
	{
		if(container.blockPos != null && container.sourceStack != null && !container.sourceStack.method_7960())
			return container.sourceStack;
		// Direct slot access
		int bpSlot = container.bagSlot;
		Integer targetId = backpackInv.getInventoryIndex();
		// If bagSlot holds something other than a BackpackItem, the search falls through to the ID
		// scan.
		if(bpSlot >= 0 && bpSlot < container.player.method_31548().method_5439())
		{
			net.minecraft.class_1799 stack = container.player.method_31548().method_5438(bpSlot);
			if(stack.method_7909() instanceof BackpackItem)
				return targetId.equals(stack.method_58694(BackpackItem.INVENTORY_ID)) ? stack : container.sourceStack;
		}
		// Scan by inventory ID: the bag's INVENTORY_ID must match this slot's inventory index.
		for(int i = 0; i < container.player.method_31548().method_5439(); i++)
		{
			net.minecraft.class_1799 stack = container.player.method_31548().method_5438(i);
			if(stack.method_7909() instanceof BackpackItem)
			{
				Integer id = stack.method_58694(BackpackItem.INVENTORY_ID);
				// equals compares values. Boxed Integers outside the small cache would fail with
				// ==.
				if(id != null && id.equals(targetId))
					return stack;
			}
		}
		// Trinkets are searched only for bags not held in a player slot. Any failure there returns
		// EMPTY.
		if(bpSlot < 0)
		{
			try
			{
				Optional<TrinketComponent> opt = TrinketsApi.getTrinketComponent(container.player);
				if(opt.isPresent())
					for(class_3545<SlotReference, net.minecraft.class_1799> pair : opt.get().getAllEquipped())
					{
						net.minecraft.class_1799 candidate = pair.method_15441();
						if(candidate.method_7909() instanceof BackpackItem)
						{
							Integer id = candidate.method_58694(BackpackItem.INVENTORY_ID);
							if(id != null && id.equals(targetId))
								return candidate;
						}
					}
			} catch(Exception ignored) {}
		}
		return net.minecraft.class_1799.field_8037;
	}

	@Override
	public int method_7676(net.minecraft.class_1799 stack)
	{
		return slotLimit(stack.method_7914());
	}

	@Override
	public int method_7675()
	{
		return slotLimit(64);
	}
}
