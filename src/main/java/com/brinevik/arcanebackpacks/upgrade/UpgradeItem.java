package com.brinevik.arcanebackpacks.upgrade;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

/** Base class for an upgrade item. */
public class UpgradeItem extends class_1792 {

    /**
     * Translation key for this upgrade's description text.
     */
    private final String descKey;

    public UpgradeItem(class_1792.class_1793 settings, String descKey) {
        super(settings);
        this.descKey = descKey;
    }

    public String getDescKey() { return descKey; }

    /**
     * Appends shift-tooltip lines.
     * Override to add content-specific sections.
     */
    public void addShiftTooltip(class_1799 stack, List<class_2561> tooltip) {}

    /**
     * Returns true if this upgrade has content worth showing when Shift is held.
     */
    public boolean hasShiftContent(class_1799 stack) { return false; }
}
