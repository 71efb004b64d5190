/*
 * A slot that holds nothing: it is bound to a shared zero-size inventory, always shows an empty
 * stack, refuses every item and drops every write or take, so it only fills a position in a
 * screen.
 */
package com.brinevik.arcanebackpacks.screen;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

public class DummySlot extends class_1735
{
	// Dummy inventory that always returns empty stacks
	private static final class_1263 EMPTY_INVENTORY = new class_1263()
	{
		@Override
		public int method_5439()
		{
			// Size zero means no index is backed by storage, so the index passed to the
			// constructor never reaches a real stack.
			return 0;
		}

		@Override
		public boolean method_5442()
		{
			return true;
		}

		@Override
		public net.minecraft.class_1799 method_5438(int slot)
		{
			return net.minecraft.class_1799.field_8037;
		}

		@Override
		public net.minecraft.class_1799 method_5434(int slot, int amount)
		{
			return net.minecraft.class_1799.field_8037;
		}

		@Override
		public net.minecraft.class_1799 method_5441(int slot)
		{
			return net.minecraft.class_1799.field_8037;
		}

		@Override
		public void method_5447(int slot, net.minecraft.class_1799 stack)
		{
		}

		@Override
		public void method_5431()
		{
		}

		@Override
		public boolean method_5443(class_1657 player)
		{
			// Reports false for any player.
			return false;
		}

		@Override
		public void method_5448()
		{
		}
	};

	public DummySlot(int index, int x, int y)
	{
		super(EMPTY_INVENTORY, index, x, y);
	}

	@Override
	public net.minecraft.class_1799 method_7677()
	{
		return net.minecraft.class_1799.field_8037;
	}

	@Override
	public boolean method_7680(net.minecraft.class_1799 stack)
	{
		// Nothing may be placed here, since writes are discarded.
		return false;
	}

	/**
	 * The given stack is dropped, not stored anywhere.
	 */
	@Override
	public void method_53512(net.minecraft.class_1799 stack)
	{
	}

	@Override
	public void method_7668()
	{
	}

	@Override
	public int method_7675()
	{
		net.minecraft.class_1799 stack = this.method_7677();
		// The stack is always empty here, so this returns 64.
		return stack.method_7960() ? 64 : stack.method_7914();
	}

	@Override
	public net.minecraft.class_1799 method_7671(int amount)
	{
		// Taking any amount yields an empty stack and leaves nothing changed.
		return net.minecraft.class_1799.field_8037;
	}
}
