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
	/**
	 * This stays below Integer.MAX_VALUE (2147483647), so adding counts near the limit does not
	 * overflow.
	 */
	private static final int INFINITY = 2000000000;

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

	/** Returns the backpack's stack multiplier: -1 = infinity, 1 = no upgrade (default). */
	private int stackMultiplier()
	{
		// When the component is absent or the bag is not found, the multiplier is 1 (vanilla
		// limits).
		if(UpgradeRegistry.UPGRADES_COMPONENT == null) return 1;
		net.minecraft.class_1799 bp = findBackpackStack();
		if(bp.method_7960()) return 1;
		return UpgradeRegistry.getUpgrades(bp).stackMultiplier();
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
		// -1 = infinity, 1 = default
		// Clamped to INFINITY to stay below Integer.MAX_VALUE
		int multiplier = stackMultiplier();
		// Unstackable items (max 1) stay at 1 even with infinity.
		if(multiplier == -1) return stack.method_7914() > 1 ? INFINITY : stack.method_7914();
		// Stacks with a limit below 64 are never multiplied, so a limit of 16 stays 16.
		if(stack.method_7914() < 64)  return stack.method_7914();
		// The long avoids int overflow. For example, 64*50,000,000 is 3.2 billion, which is
		// clamped to 2,000,000,000.
		long result = (long) stack.method_7914() * multiplier;
		return (int) Math.min(result, INFINITY);
	}

	@Override
	public int method_7675()
	{
		int multiplier = stackMultiplier();
		if(multiplier == -1) return INFINITY;
		// 64L keeps the product in long before the clamp.
		return (int) Math.min(64L * multiplier, INFINITY);
	}
}
