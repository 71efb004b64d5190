package com.brinevik.arcanebackpacks.screen;

import com.brinevik.arcanebackpacks.ArcaneBackpacks;
import com.brinevik.arcanebackpacks.ArcaneBackpacksCommon;
import com.brinevik.arcanebackpacks.ArcaneBackpacksConfig;
import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.BackpackType;
import com.brinevik.arcanebackpacks.block.BackpackBlockEntity;
import com.brinevik.arcanebackpacks.packets.PacketInventorySync;
import com.brinevik.arcanebackpacks.storage.BackpackInventory;
import com.brinevik.arcanebackpacks.storage.BackpackStorageManager;
import com.brinevik.arcanebackpacks.upgrade.FilterSettings;
import com.brinevik.arcanebackpacks.upgrade.TankUpgradeItem;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketsApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3545;

/**
 * Slot order is fixed: bag slots [0, type.getSlots()), then 27 main player slots, then 9 hotbar
 * slots, then upgradeSlotCount upgrade slots. The index arithmetic in the move and click handlers
 * depends on this order.
 */
public class BackpackContainer extends class_1703
{
	public final BackpackType type;
	public final int bagSlot;
	public final class_2561 bagName;
	public final BackpackInventory inventory;
	public final class_1657 player;
	/** Maximum number of upgrade slots shown in the GUI (arranged vertically on the left). */
	public static final int MAX_UPGRADE_SLOTS = 7;
	/** Actual number of upgrade slots active for this bag type (from config). */
	public final int upgradeSlotCount;
	private UpgradeSlotInventory upgradeInventory;
	/** Index of the first upgrade slot in the container's slot list. */
	public final int upgradeSlotStart;
	public final class_1799 sourceStack;
	public final class_2338 blockPos;

	/**
	 * @param bagSlot slot index of the backpack item in the player inventory
	 * @param bagName display name
	 */
	public BackpackContainer(int syncId, class_1657 playerEntity, int bagSlot, class_2561 bagName,
	                         int inventoryIndex,
	                         BackpackType type, Set<Integer> bagsInThisBag, Set<Integer> bagsThisBagIsIn,
	                         int layer)
	{
		this(syncId, playerEntity, bagSlot, bagName, inventoryIndex, type, bagsInThisBag, bagsThisBagIsIn, layer, null, null);
	}

	/**
	 * @param blockPos     block position for backpack block; null for inventory backpacks
	 */
	public BackpackContainer(int syncId, class_1657 playerEntity, int bagSlot, class_2561 bagName,
	                         int inventoryIndex,
	                         BackpackType type, Set<Integer> bagsInThisBag, Set<Integer> bagsThisBagIsIn,
	                         int layer, net.minecraft.class_1799 sourceStack, class_2338 blockPos)
	{
		this(syncId, playerEntity, bagSlot, bagName, inventoryIndex, type, bagsInThisBag, bagsThisBagIsIn, layer, sourceStack, blockPos, -1);
	}

	/**
	 * @param sourceStack backpack ItemStack
	 * @param blockPos    block position for backpack block; null for inventory backpacks
	 * @param upgradeSlotCountOverride if &gt;= 0, use this; if &lt; 0, look up from config by type
	 */
	public BackpackContainer(int syncId, class_1657 playerEntity, int bagSlot, class_2561 bagName,
	                         int inventoryIndex,
	                         BackpackType type, Set<Integer> bagsInThisBag, Set<Integer> bagsThisBagIsIn,
	                         int layer, net.minecraft.class_1799 sourceStack, class_2338 blockPos,
	                         int upgradeSlotCountOverride)
	{
		super(ArcaneBackpacks.CONTAINER_TYPE, syncId);

		this.player = playerEntity;
		this.bagSlot = bagSlot;
		this.bagName = bagName;
		this.type = type;
		// The result always falls in [0, MAX_UPGRADE_SLOTS]. For example, an override of 10 gives
		// 7, and a config value of -3 gives 0. The shorter constructors pass -1, which means the
		// count is looked up from config.
		this.upgradeSlotCount = upgradeSlotCountOverride >= 0
				? Math.max(0, Math.min(MAX_UPGRADE_SLOTS, upgradeSlotCountOverride))
				: Math.max(0, Math.min(MAX_UPGRADE_SLOTS, ArcaneBackpacksConfig.getUpgradeSlots(type)));

		// Client-side view: empty disposable inventory that the server syncs content into.
		// Server-side: use the real stored inventory.
		this.inventory = playerEntity.method_73183().method_8608()
				? new BackpackInventory(true, inventoryIndex, type.getSlots(),
					bagsInThisBag, bagsThisBagIsIn, layer)
				: BackpackStorageManager.getInventory(inventoryIndex);

		this.sourceStack = sourceStack;
		this.blockPos = blockPos;

		addSlots(playerEntity, inventoryIndex);
		// This must run after addSlots because the upgrade slots are added last. For example, a
		// 27-slot bag with 3 upgrades has 27+36+3=66 slots, so the start is 63.
		this.upgradeSlotStart = this.field_7761.size() - this.upgradeSlotCount;
	}

	private void addSlots(class_1657 playerEntity, int inventoryIndex)
	{
		// Top: backpack slots
		int startX = Math.max(0, 9 - type.getColumns()) * 18 / 2 + 8;// Centers half row if bp is smaller than player inventory
		int startY = 17;
		for(int row = 0; row < type.getRows(); row++)
		{
			for(int col = 0; col < type.getColumns(); col++)
			{
				this.method_7621(new BackpackSlot(inventory,
					this,
					row*type.getColumns()+col,
					startX+18*col,
					startY+18*row));
			}
		}

		// Player main inventory (3 rows)
		startX = Math.max(0, type.getColumns() - 9) * 18 / 2 + 8;// Centers half row if bp is larger than player inventory
		startY = startY+type.getRows()*18+13;
		for(int row = 0; row < 3; row++)
		{
			for(int col = 0; col < 9; col++)
			{
				int invSlot = row*9+col+9;// Skip first hotbar row
				// The locked slot is still added, so slot indices never shift. It only refuses to
				// be picked up.
				if(bagSlot == invSlot)// Skip the backpack slot
				{
					this.method_7621(new class_1735(playerEntity.method_31548(), invSlot, startX+18*col, startY+18*row)
					{
						@Override
						public boolean method_7674(class_1657 player)
						{
							return false;// Prevents moving the backpack while open
						}
					});
				}
				else
				{
					this.method_7621(new class_1735(playerEntity.method_31548(), invSlot, startX+18*col, startY+18*row));
				}
			}
		}

		// Player hotbar
		for(int col = 0; col < 9; col++)
		{
			if(bagSlot == col)// Skip the backpack slot
			{
				// The hotbar sits 4 px below the third main row.
				this.method_7621(new class_1735(playerEntity.method_31548(), col, startX+18*col, startY+4+18*3)
				{
					@Override
					public boolean method_7674(class_1657 player)
					{
						return false;// Prevents moving the backpack while open
					}
				});
			}
			else
			{
				this.method_7621(new class_1735(playerEntity.method_31548(), col, startX+18*col, startY+4+18*3));
			}
		}

		// Upgrade slots (vertical column on the left side of the GUI)
		int ux = -26;
		int uy = 8;
		net.minecraft.class_1799 backpackStack;
		// Lookup order: the passed source stack, then the player slot at bagSlot, then EMPTY.
		if(sourceStack != null && !sourceStack.method_7960())
		{
			backpackStack = sourceStack;
		}
		else if(bagSlot >= 0 && bagSlot < playerEntity.method_31548().method_5439())
		{
			backpackStack = playerEntity.method_31548().method_5438(bagSlot);
		}
		else
		{
			// No stack to resolve: use EMPTY, so no bag filter applies to the upgrade slots.
			backpackStack = net.minecraft.class_1799.field_8037;
		}

		// For block backpacks, obtain a dirty callback so UpgradeSlotInventory can mark the
		// block entity dirty whenever upgrade slots change.
		Runnable dirtyCallback = null;
		// This happens only on the server and only while the block entity still exists. Otherwise
		// the callback stays null.
		if(blockPos != null && !playerEntity.method_73183().method_8608())
		{
			if(playerEntity.method_73183().method_8321(blockPos) instanceof BackpackBlockEntity bpe)
				dirtyCallback = bpe::method_5431;
		}

		// The filter is read from this stack object each time a placement is checked, not once
		// here.
		final net.minecraft.class_1799 finalBackpackStack = backpackStack;
		// Without the component, the slots bind to DummyUpgradeInventory and placement always
		// fails because upgradeInv is null.
		UpgradeSlotInventory upgradeInv = (UpgradeRegistry.UPGRADES_COMPONENT != null)
			? new UpgradeSlotInventory(backpackStack, bagSlot, playerEntity, this.upgradeSlotCount, dirtyCallback)
			: null;
		this.upgradeInventory = upgradeInv;
		for(int i = 0; i < this.upgradeSlotCount; i++)
		{
			final int  slotIndex = i;
			this.method_7621(new class_1735(upgradeInv != null ? upgradeInv : new DummyUpgradeInventory(), i, ux, uy + i * 22)
			{
				@Override
				public boolean method_7680(net.minecraft.class_1799 stack)
				{
					// If the bag has an ALL-scope filter, block items that don't match
					// before checking the upgrade slot's own validity.
					FilterSettings fs = finalBackpackStack.method_58695(BackpackItem.FILTER_SETTINGS, null);
					if(fs != null && fs.scope() == FilterSettings.FilterScope.ALL
						&& !fs.allows(stack))
						return false;
					return upgradeInv != null && upgradeInv.isValidForSlot(slotIndex, stack);
				}

				@Override
				public int method_7676(net.minecraft.class_1799 stack) { return 1; }  // max 1 per upgrade slot

				@Override
				public int method_7675() { return 1; }                 // slot widget limit: 1 item
			});
		}
	}

	/**
	 * The returned value is a copy of the original stack. EMPTY is returned when nothing could
	 * move, which ends repeated transfers.
	 */
	@Override
	public net.minecraft.class_1799 method_7601(class_1657 player, int index)
	{
		net.minecraft.class_1799 result = net.minecraft.class_1799.field_8037;
		class_1735 slot = this.field_7761.get(index);
		if(!slot.method_7677().method_7960())
		{
			net.minecraft.class_1799 stack = slot.method_7677();
			result = stack.method_7972();
			int n = this.type.getSlots(); // bag slot count
			int invEnd = this.field_7761.size();

			if(index < n)
			{
				// From bag slots → to player inventory
				if(!this.method_7616(stack, n, n + 36, true))
					return net.minecraft.class_1799.field_8037;
			}
			else if(index >= upgradeSlotStart)
			{
				// From upgrade slots → save tank data to the stack before
				// returning the item to the player inventory, then move there.
				if(this.upgradeInventory != null && stack.method_7909() instanceof TankUpgradeItem)
				{
					// The tank data must be written before the move, so the item carries it once
					// it leaves the upgrade slot.
					this.upgradeInventory.saveTankDataToStack(stack);
				}
				if(!this.method_7616(stack, n, n + 36, true))
					return net.minecraft.class_1799.field_8037;
			}
			else
			{
				// From player inventory → first try upgrade slots, then backpack slots
				if(!this.method_7616(stack, this.upgradeSlotStart, invEnd, false)
					&& !this.method_7616(stack, 0, n, false))
					return net.minecraft.class_1799.field_8037;
			}

			// A drained source slot is set to EMPTY. A partly moved stack is only marked changed.
			if(stack.method_7960())
				slot.method_53512(net.minecraft.class_1799.field_8037);
			else
				slot.method_7668();
		}
		return result;
	}

	@Override
	public void method_7593(int index, int button, class_1713 slotActionType, class_1657 player)
	{
		// Block number-key swaps that target the bag slot while the GUI is open.
		if(slotActionType == class_1713.field_7791 && button == this.bagSlot)
			return;

		// Right-click on a nested BackpackItem: open the nested bag
		if(slotActionType == class_1713.field_7790
			&& button == 1 // right click
			&& index >= 0 && index < this.upgradeSlotStart) // bag and player slots, not upgrades
		{
			net.minecraft.class_1799 stack = this.method_7611(index).method_7677();
			if(stack.method_7909() instanceof BackpackItem)
			{
				// Example with a 27-slot bag: index 30 gives 3, then 12 (main row). Index 56 gives
				// 29, then 2 (hotbar). A negative value means a bag slot, so this.bagSlot is used
				// instead.
				int playerSlot = index - this.type.getSlots(); // 0-26 = main inv, 27-35 = hotbar
				// Translate to player inventory slot index to find the actual backpack
				if(playerSlot >= 0)
					playerSlot += (playerSlot < 27) ? 9 : -27; // main row → slot 9-35, hotbar → 0-8

				// Both sides return, so the default click never runs on a nested bag. Only the
				// server opens it.
				if(!player.method_73183().method_8608())
				{
					ArcaneBackpacksCommon.openBackpackInventory(stack, player, playerSlot < 0 ? this.bagSlot : playerSlot);
					// Setting the slot again reports an inventory id written just now to the
					// inventory holding the bag, so a bag lying in another bag is recorded as nested.
					this.method_7611(index).method_53512(stack);
				}
				return;
			}
			// If not a backpack, fall through to default behavior
		}
		super.method_7593(index, button, slotActionType, player);
	}

	/**
	 * For block backpacks, requires the backpack block to still exist and the player
	 * to be within reach; otherwise returns true (the backpack stack is not re-validated here).
	 */
	@Override
	public boolean method_7597(class_1657 player)
	{
		if(blockPos != null)
		{
			if(!(player.method_73183().method_8321(blockPos) instanceof BackpackBlockEntity))
				return false;
			// Distance is measured to the block's centre, which is why 0.5 is added on each axis.
			return player.method_5649(blockPos.method_10263() + 0.5D,
					blockPos.method_10264() + 0.5D,
					blockPos.method_10260() + 0.5D) <= 64.0D;
		}
		return true;
	}

	@Override
	public void method_7595(class_1657 player)
	{
		// The client copy is a disposable inventory, so every call resends all slots in full.
		super.method_7595(player);
		updatePreviewSnapshot(player);
		if(player instanceof class_3222 sp)
		{
			// Sync actual inventory contents to the client
			java.util.List<net.minecraft.class_1799> stacks = new java.util.ArrayList<>(inventory.method_5439());
			for(int i = 0; i < inventory.method_5439(); i++)
				stacks.add(inventory.method_5438(i));
			ArcaneBackpacks.CHANNEL.sendToPlayer(sp, new PacketInventorySync(inventory.getInventoryIndex(), stacks));
		}
	}

	/**
	 * Snapshots the current backpack contents into the PREVIEW_ITEMS component of
	 * the backpack ItemStack. Does nothing on the client.
	 */
	public void updatePreviewSnapshot(class_1657 player)
	{
		// The stack is resolved by block entity, then bagSlot, then the equipped trinket backpack
		// with this inventory's ID.
		if(player.method_73183().method_8608()) return;
		// Find the live backpack stack
		net.minecraft.class_1799 backpackStack = null;
		if(blockPos != null)
		{
			if(player.method_73183().method_8321(blockPos)
					instanceof BackpackBlockEntity bpe)
				backpackStack = bpe.backpackStack;
		}
		else if(bagSlot >= 0 && bagSlot < player.method_31548().method_5439())
		{
			backpackStack = player.method_31548().method_5438(bagSlot);
		}
		else
		{
			try
			{
				Optional<TrinketComponent> opt = TrinketsApi.getTrinketComponent(player);
				if(opt.isPresent())
					for(class_3545<SlotReference, net.minecraft.class_1799> pair : opt.get().getAllEquipped())
						if(pair.method_15441().method_7909() instanceof BackpackItem
								&& Integer.valueOf(inventory.getInventoryIndex()).equals(pair.method_15441().method_58694(BackpackItem.INVENTORY_ID)))
						{ backpackStack = pair.method_15441(); break; }
			}
			catch(Exception ignored) {}
		}
		if(backpackStack == null || backpackStack.method_7960()) return;
		// Snapshot up to 54 non-empty stacks; counts are capped to 99 in the preview copy.
		List<net.minecraft.class_1799> preview = new ArrayList<>();
		int count = 0;
		for(int i = 0; i < inventory.method_5439() && count < 54; i++)
		{
			net.minecraft.class_1799 slotStack = inventory.method_5438(i);
			if(!slotStack.method_7960())
			{
				// Only the preview copy is capped. A stack of 250 shows as 99, and the stored
				// stack keeps 250.
				preview.add(slotStack.method_46651(Math.min(slotStack.method_7947(), 99)));
				count++;
			}
		}
		// An unmodifiable list is stored so the component's contents cannot be changed through it.
		backpackStack.method_57379(BackpackItem.PREVIEW_ITEMS, Collections.unmodifiableList(preview));
	}

	/** Dummy inventory used when UPGRADES_COMPONENT is unavailable. */
	private static class DummyUpgradeInventory implements class_1263
	{
		@Override public int method_5439() { return 2; }
		@Override public boolean method_5442() { return true; }
		@Override public net.minecraft.class_1799 method_5438(int s) { return net.minecraft.class_1799.field_8037; }
		@Override public net.minecraft.class_1799 method_5434(int s, int a) { return net.minecraft.class_1799.field_8037; }
		@Override public net.minecraft.class_1799 method_5441(int s) { return net.minecraft.class_1799.field_8037; }
		@Override public void method_5447(int s, net.minecraft.class_1799 stack) {}
		@Override public void method_5431() {}
		@Override public boolean method_5443(class_1657 player) { return true; }
		@Override public void method_5448() {}
	}
}
