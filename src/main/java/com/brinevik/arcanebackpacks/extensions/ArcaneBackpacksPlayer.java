/*
 * Adds a per-player list of backpack stacks that other code stores and reads back.
 */
package com.brinevik.arcanebackpacks.extensions;

import java.util.List;

import net.minecraft.class_1799;

public interface ArcaneBackpacksPlayer {
    void setBackpacks(List<class_1799> backpacks);
    List<class_1799> getBackpacks();
}
