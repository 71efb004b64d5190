/*
 * Exposes a backpack stack's tank component as Fabric fluid storage holding either water or lava.
 * loadFromStack must run first to copy the component into variant and amount. After a transaction
 * commits, onFinalCommit writes the amount back into the matching field, or removes the component
 * when all parts are empty. exposingWater remembers which fluid is current, so emptying zeroes the
 * right field.
 */
package com.brinevik.arcanebackpacks.tank;

import com.brinevik.arcanebackpacks.ArcaneBackpacks;
import com.brinevik.arcanebackpacks.ArcaneBackpacksConfig;
import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleVariantStorage;
import net.minecraft.class_1799;
import net.minecraft.class_3612;

public class TankFluidStorage extends SingleVariantStorage<FluidVariant> {
	private final class_1799 backpackStack;
	/**
	 * Defaults to water until a load or commit says otherwise.
	 */
	private boolean exposingWater = true;

	public TankFluidStorage(class_1799 backpackStack) {
		this.backpackStack = backpackStack;
	}

	@Override
	protected FluidVariant getBlankVariant() {
		return FluidVariant.blank();
	}

	@Override
	protected long getCapacity(FluidVariant variant) {
		// Capacity is 0 when the stack is not a BackpackItem, when the tank multiplier is 0, or
		// when the fluid is neither water nor lava, so such inserts find no room.
		if (backpackStack.method_7909() instanceof BackpackItem bp) {
			BackpackUpgrades upgrades = UpgradeRegistry.getUpgrades(backpackStack);
			if (upgrades.tankTierMultiplier() == 0) return 0;
			if (!variant.isOf(class_3612.field_15910) && !variant.isOf(class_3612.field_15908)) return 0;
			int baseBuckets = ArcaneBackpacksConfig.getTankBuckets(bp.type);
			return BackpackTank.getCapacity(baseBuckets, upgrades.tankTierMultiplier());
		}
		return 0;
	}

	@Override
	protected void onFinalCommit() {
		BackpackTank tank = backpackStack.method_58695(ArcaneBackpacks.TANK_COMPONENT, BackpackTank.EMPTY);
		BackpackTank newTank;

		// Only the field for the current fluid is replaced; the other tank fields keep their
		// stored values.
		if (variant != null && !variant.isBlank() && amount > 0) {
			exposingWater = variant.isOf(class_3612.field_15910);
			if (variant.isOf(class_3612.field_15910)) {
				newTank = tank.withWater(amount);
			} else if (variant.isOf(class_3612.field_15908)) {
				newTank = tank.withLava(amount);
			} else return;

		} else {
			// An empty result zeroes whichever fluid exposingWater last selected.
			newTank = exposingWater ? tank.withWater(0) : tank.withLava(0);
		}

		if (newTank.isEmpty()) {
			backpackStack.method_57381(ArcaneBackpacks.TANK_COMPONENT);
		} else {
			backpackStack.method_57379(ArcaneBackpacks.TANK_COMPONENT, newTank);
		}
	}

	/**
	 * When both fluids are non-zero, water wins and the lava amount is not exposed through this
	 * storage.
	 */
	public void loadFromStack() {
		BackpackTank tank = backpackStack.method_58695(ArcaneBackpacks.TANK_COMPONENT, BackpackTank.EMPTY);
		if (tank.hasWater()) {
			this.variant = FluidVariant.of(class_3612.field_15910);
			this.amount = tank.waterDroplets();
			this.exposingWater = true;
		} else if (tank.hasLava()) {
			this.variant = FluidVariant.of(class_3612.field_15908);
			this.amount = tank.lavaDroplets();
			this.exposingWater = false;
		} else {
			this.variant = FluidVariant.blank();
			this.amount = 0;
			this.exposingWater = true;
		}
	}
}
