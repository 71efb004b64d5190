/*
 * Stores a backpack tank as an immutable record of water and lava in droplets plus xp points, with
 * a Codec for saved data and a packet codec for the network. Every change returns a new instance;
 * remove methods clamp at zero, while add methods do no capacity check. getCapacity and
 * getXpCapacity turn base buckets and a tier multiplier into limits.
 */
package com.brinevik.arcanebackpacks.tank;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidConstants;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BackpackTank(long waterDroplets, long lavaDroplets, int xpPoints) {
	public static final BackpackTank EMPTY = new BackpackTank(0, 0, 0);
	/**
	 * Missing fields decode as 0, so partial data loads with the absent parts empty.
	 */
	public static final Codec<BackpackTank> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.LONG.optionalFieldOf("water", 0L).forGetter(BackpackTank::waterDroplets),
			Codec.LONG.optionalFieldOf("lava", 0L).forGetter(BackpackTank::lavaDroplets),
			Codec.INT.optionalFieldOf("xp", 0).forGetter(BackpackTank::xpPoints)
	).apply(i, BackpackTank::new));

	/**
	 * The encoder writes water, lava, then xp, and the decoder must read them back in that same
	 * order.
	 */
	public static final class_9139<class_9129, BackpackTank> PACKET_CODEC =
			class_9139.method_56438(
					(tank, buf) -> {
						buf.method_52974(tank.waterDroplets);
						buf.method_52974(tank.lavaDroplets);
						buf.method_10804(tank.xpPoints);
					},
					buf -> new BackpackTank(buf.readLong(), buf.readLong(), buf.method_10816())
			);

	/**
	 * TankFluidStorage uses this to remove the component instead of storing an all-zero tank.
	 */
	public boolean isEmpty() {
		return waterDroplets == 0 && lavaDroplets == 0 && xpPoints == 0;
	}

	public boolean hasWater() {
		return waterDroplets > 0;
	}

	public boolean hasLava() {
		return lavaDroplets > 0;
	}

	public boolean hasXp() {
		return xpPoints > 0;
	}

	public BackpackTank withWater(long d) {
		return new BackpackTank(d, lavaDroplets, xpPoints);
	}

	public BackpackTank withLava(long d) {
		return new BackpackTank(waterDroplets, d, xpPoints);
	}

	public BackpackTank withXp(int xp) {
		return new BackpackTank(waterDroplets, lavaDroplets, xp);
	}

	public BackpackTank addWater(long d) {
		return withWater(waterDroplets + d);
	}

	public BackpackTank addLava(long d) {
		return withLava(lavaDroplets + d);
	}

	public BackpackTank addXp(int x) {
		return withXp(xpPoints + x);
	}

	public BackpackTank removeWater(long d) {
		return withWater(Math.max(0, waterDroplets - d));
	}

	public BackpackTank removeLava(long d) {
		return withLava(Math.max(0, lavaDroplets - d));
	}

	public BackpackTank removeXp(int x) {
		return withXp(Math.max(0, xpPoints - x));
	}

	/**
	 * The int times the long BUCKET is computed as a long. A multiplier of -1 means eight times;
	 * zero or any other value below 1 counts as 1. Example: 4 buckets at multiplier 3 give 4 ×
	 * 81000 × 3 = 972000 droplets.
	 */
	public static long getCapacity(int baseBuckets, int multiplier) {
		long base = baseBuckets * FluidConstants.BUCKET;
		if (multiplier == -1) return base * 8;
		return base * Math.max(1, multiplier);
	}

	/**
	 * Uses int arithmetic at 250 points per bucket. Example: 4 buckets at -1 give 1000 × 8 = 8000
	 * points.
	 */
	public static int getXpCapacity(int baseBuckets, int multiplier) {
		int base = baseBuckets * 250;
		if (multiplier == -1) return base * 8;
		return base * Math.max(1, multiplier);
	}
}
