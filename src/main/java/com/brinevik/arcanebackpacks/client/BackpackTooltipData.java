package com.brinevik.arcanebackpacks.client;

import com.brinevik.arcanebackpacks.BackpackType;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_5632;

/**
 * What a backpack preview tooltip shows: the cached stacks, laid out by the type's column count.
 */
public record BackpackTooltipData(List<class_1799> stacks, int columns, BackpackType type) implements class_5632 {
}
