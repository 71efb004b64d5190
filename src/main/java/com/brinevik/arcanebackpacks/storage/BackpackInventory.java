/*
 * Acts as the slot container for one backpack, identified by inventoryIndex, and fills the
 * class_1263 container interface by forwarding to its own get, set and extract methods. On the
 * non-remote side, setStackInSlot and extractItem report to BackpackStorageManager whenever a
 * backpack carrying an INVENTORY_ID enters or leaves. The id sets and layer feed isBagAllowed,
 * which refuses cycles and nesting that is too deep. save and load round-trip the slots, two of
 * the id sets and the layer through an NBT file.
 */
package com.brinevik.arcanebackpacks.storage;

import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.BackpackType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2480;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_6903;
import net.minecraft.class_7225;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

public class BackpackInventory implements class_1263 {

	/**
	 * When true, no insert or extract notifications are sent to BackpackStorageManager.
	 */
	private final boolean remote;
	/**
	 * Its size is the slot count, and empty slots hold field_8037 rather than null. Only the
	 * constructors, adjustSize and load change the size.
	 */
	private final ArrayList<class_1799> stacks = new ArrayList<>();
	private final int inventoryIndex;
	/**
	 * Only bagsInThisBag and bagsThisBagIsIn are written by save. This class reads
	 * bagsDirectlyInThisBag but never writes it or the other "Directly" set.
	 */
	public Set<Integer> bagsInThisBag = new HashSet<>();
	public Set<Integer> bagsDirectlyInThisBag = new HashSet<>();
	public Set<Integer> bagsThisBagIsIn = new HashSet<>();
	public Set<Integer> bagsThisBagIsDirectlyIn = new HashSet<>();
	/**
	 * Compared against BackpackStorageManager.maxLayers() in isBagAllowed.
	 */
	public int layer;

	/**
	 * The given sets are copied into this object's own sets, so later changes to the caller's sets
	 * do not reach this inventory.
	 */
	public BackpackInventory(boolean remote, int index, int initialCapacity, Set<Integer> bagsInBag, Set<Integer> bagsBagIsIn, int layer) {
		this.remote = remote;
		this.inventoryIndex = index;
		for (int i = 0; i < initialCapacity; i++) stacks.add(class_1799.field_8037);
		this.bagsInThisBag.addAll(bagsInBag);
		this.bagsThisBagIsIn.addAll(bagsBagIsIn);
		this.layer = layer;
	}

	public BackpackInventory(boolean remote, int index, int initialCapacity) {
		this.remote = remote;
		this.inventoryIndex = index;
		for (int i = 0; i < initialCapacity; i++) stacks.add(class_1799.field_8037);
	}

	/**
	 * Starts with zero slots, so load or adjustSize must give it slots before any slot access, or
	 * get and set will throw.
	 */
	public BackpackInventory(boolean remote, int index) {
		this.remote = remote;
		this.inventoryIndex = index;
	}

	public int getInventoryIndex() {
		return this.inventoryIndex;
	}

	public class_1799 getStackInSlot(int i) {
		return this.stacks.get(i);
	}

	/**
	 * Example: a slot holds 5 and amount is 3, so count is 3, the slot keeps 2 and a copy of 3 is
	 * returned; an amount above the stack size is clamped to it. The copy is taken before
	 * shrinking so it still carries the item's data.
	 */
	public class_1799 extractItem(int slot, int amount) {
		var stack = stacks.get(slot);
		var count = Math.min(amount, stack.method_7947());
		class_1799 copy = stack.method_7972();
		stack.method_7934(count);

		if (!remote && copy.method_7909() instanceof BackpackItem && copy.method_57826(BackpackItem.INVENTORY_ID)) {
			int id = copy.method_58694(BackpackItem.INVENTORY_ID);
			// The scan includes the source slot itself, so a partial take that leaves the bag in
			// that slot sends no onExtract.
			boolean idStayed = stacks.stream().anyMatch(s ->
					s.method_7909() instanceof BackpackItem &&
					s.method_57826(BackpackItem.INVENTORY_ID) &&
					Objects.equals(s.method_58694(BackpackItem.INVENTORY_ID), id)
			);

			if (!idStayed) {
				BackpackStorageManager.onExtract(id, this.inventoryIndex);
			}
		}

		// The copy still has the original count, so it is cut to the amount actually taken.
		copy.method_7939(count);
		return copy;
	}

	/**
	 * Rejects any backpack that fails isBagAllowed, and any block item whose block is a class_2480
	 * and whose field_49622 contents list a backpack.
	 */
	public boolean isItemValid(class_1799 stack) {
		if (stack.method_7909() instanceof BackpackItem && !isBagAllowed(stack)) return false;

		if (stack.method_7909() instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2480
				&& stack.method_57826(class_9334.field_49622)) {
			class_9288 contents = stack.method_58694(class_9334.field_49622);
			if (contents != null) {
				boolean hasBackpack = contents.method_57489().anyMatch(s ->
						s.method_7909() instanceof BackpackItem
				);
				if (hasBackpack) return false;
			}
		}

		return true;
	}

	/**
	 * Each non-empty slot i is stored as a one-item copy under "stack"+i, and its real count goes
	 * under "count"+i only when it is not 1. Example: 32 items in slot 4 give "stack4" with one
	 * item and "count4"=32. A failed write is printed and swallowed, so the caller gets no signal.
	 */
	public void save(Path path, class_7225.class_7874 provider) {
		class_2487 nbt = new class_2487();

		nbt.method_10569("stacks", this.stacks.size());
		class_6903<class_2520> registryOps = provider.method_57093(class_2509.field_11560);
		for (int i = 0; i < stacks.size(); ++i) {
			class_1799 stack = stacks.get(i);
			if (!stack.method_7960()) {
				int count = stack.method_7947();
				// A non-empty stack has a count of at least 1, so this is always a one-item copy.
				class_1799 single = stack.method_46651(Math.min(count, 1));
				nbt.method_10566("stack" + i, class_1799.field_24671.encodeStart(registryOps, single).getOrThrow());
				if (count != single.method_7947()) nbt.method_10569("count" + i, count);
			}
		}

		int[] ids = bagsInThisBag.stream().mapToInt(Integer::intValue).toArray();
		nbt.method_10539("bagsInThisBag", ids);
		ids = bagsThisBagIsIn.stream().mapToInt(Integer::intValue).toArray();
		nbt.method_10539("bagsThisBagIsIn", ids);
		nbt.method_10569("layer", layer);

		try {
			class_2507.method_10630(nbt, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the read throws or yields null, it returns early and leaves the current slots and sets
	 * untouched; otherwise it replaces them all.
	 */
	public void load(Path path, class_7225.class_7874 provider) {
		class_2487 nbt;

		try {
			nbt = class_2507.method_10633(path);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (nbt == null) return;

		this.stacks.clear();
		class_6903<class_2520> registryOps = provider.method_57093(class_2509.field_11560);
		// The slot count comes from "stacks", else from "rows" times 9, else from "slots", else 0.
		// Example: rows=3 with no "stacks" key gives 27 slots.
		int n = nbt.method_10550("stacks").or(() -> nbt.method_10550("rows").map(i -> i * 9)).or(() -> nbt.method_10550("slots")).orElse(0);
		for (int i = 0; i < n; ++i) {
			var tag = nbt.method_10562("stack" + i);
			var decoded = tag.map(t -> class_1799.field_24671.decode(registryOps, t));
			// A missing or undecodable entry becomes an empty slot, so later indices stay aligned.
			var stack = decoded.filter(r -> r.isSuccess()).map(r -> r.getOrThrow().getFirst()).orElse(class_1799.field_8037);
			if (!stack.method_7960()) {
				var count = nbt.method_10550("count" + i);
				count.ifPresent(stack::method_7939);
			}

			this.stacks.add(stack);
		}

		this.bagsInThisBag.clear();
		nbt.method_10561("bagsInThisBag").ifPresent(ints -> Arrays.stream(ints).forEach(bagsInThisBag::add));
		this.bagsThisBagIsIn.clear();
		nbt.method_10561("bagsThisBagIsIn").ifPresent(ints -> Arrays.stream(ints).forEach(bagsThisBagIsIn::add));
		// A missing "layer" key loads as layer 0.
		this.layer = nbt.method_10550("layer").orElse(0);
	}

	/**
	 * The old slot is blanked first so that the id scan sees only the other slots. onExtract fires
	 * when the old bag's id appears nowhere else. onInsert then fires for the new bag unless
	 * bagsDirectlyInThisBag already holds its id.
	 */
	public void setStackInSlot(int i, class_1799 stack) {
		var oldStack = stacks.get(i);
		stacks.set(i, class_1799.field_8037);

		if (!remote && oldStack.method_7909() instanceof BackpackItem && oldStack.method_57826(BackpackItem.INVENTORY_ID)) {
			int id = oldStack.method_58694(BackpackItem.INVENTORY_ID);
			boolean idStayed = stacks.stream().anyMatch(s ->
					s.method_7909() instanceof BackpackItem &&
					s.method_57826(BackpackItem.INVENTORY_ID) &&
					Objects.equals(s.method_58694(BackpackItem.INVENTORY_ID), id)
			);

			if (!idStayed) {
				BackpackStorageManager.onExtract(id, this.inventoryIndex);
			}
		}

		stacks.set(i, stack);

		if (!remote && stack.method_7909() instanceof BackpackItem && stack.method_57826(BackpackItem.INVENTORY_ID)) {
			int id = stack.method_58694(BackpackItem.INVENTORY_ID);

			if (!bagsDirectlyInThisBag.contains(id)) {
				BackpackStorageManager.onInsert(id, this.inventoryIndex);
			}
		}
	}

	/**
	 * Only grows the list; a type with fewer slots than the list never shrinks it.
	 */
	public void adjustSize(BackpackType type) {
		while (this.stacks.size() < type.getSlots()) this.stacks.add(class_1799.field_8037);
	}

	/**
	 * Returns the live list, so writes through it skip every notification.
	 */
	public List<class_1799> getStacks() {
		return stacks;
	}

	@Override
	public int method_5439() {
		return this.stacks.size();
	}

	@Override
	public boolean method_5442() {
		return this.stacks.stream().allMatch(class_1799::method_7960);
	}

	@Override
	public class_1799 method_5438(int i) {
		return this.stacks.get(i);
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		return extractItem(slot, amount);
	}

	@Override
	public class_1799 method_5441(int slot) {
		// Copies before clearing, and clears through setStackInSlot so that removing a bag still
		// sends onExtract.
		class_1799 s = this.stacks.get(slot).method_7972();
		setStackInSlot(slot, class_1799.field_8037);
		return s;
	}

	@Override
	public void method_5447(int i, class_1799 stack) {
		setStackInSlot(i, stack);
	}

	@Override
	public void method_5431() {
	}

	@Override
	public boolean method_5443(class_1657 player) {
		return true;
	}

	/**
	 * Sets each slot directly, so no notifications are sent for any bags cleared.
	 */
	@Override
	public void method_5448() {
		for (int i = 0; i < this.stacks.size(); i++) {
			this.stacks.set(i, class_1799.field_8037);
		}
	}

	/**
	 * A maxLayers() of -1 means no limit. Example: with a limit of 2, an inventory at layer 2
	 * refuses every backpack, even one without an id. An id-less bag is allowed otherwise. A bag
	 * is refused if it is this inventory itself or one of the bags that contain it, since either
	 * would form a cycle.
	 */
	private boolean isBagAllowed(class_1799 bag) {
		if (BackpackStorageManager.maxLayers() != -1 && this.layer >= BackpackStorageManager.maxLayers()) return false;
		if (!bag.method_57826(BackpackItem.INVENTORY_ID)) return true;
		int id = bag.method_58694(BackpackItem.INVENTORY_ID);
		if (id == this.inventoryIndex) return false;
		return !bagsThisBagIsIn.contains(id);
	}
}
