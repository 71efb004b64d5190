package com.brinevik.arcanebackpacks.client;

import net.minecraft.class_5684;

/**
 * A preview component waiting to be added to the next tooltip drawn (see ScreenTooltipMixin).
 */
public class PreviewState {
    /**
     * A single slot: a new assignment replaces one that has not yet been shown.
     */
    public static class_5684 pending;
}
