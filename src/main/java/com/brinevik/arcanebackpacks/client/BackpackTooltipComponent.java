/*
 * Builds a grid tooltip from a BackpackTooltipData. The constructor filters the stacks once,
 * dropping empty ones when previewCompact is set, and fixes the column count. Height, width and
 * drawing are all derived from that stored list afterwards. Cells are 18 pixels with a 1-pixel
 * inset, and counts above 999 are abbreviated.
 */
package com.brinevik.arcanebackpacks.client;

import com.brinevik.arcanebackpacks.ArcaneBackpacksClient;
import com.brinevik.arcanebackpacks.ArcaneBackpacksConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5684;

/**
 * Draws a backpack preview as a grid of 18-pixel cells. Columns are capped by previewMaxRowSize;
 * with previewCompact the empty slots are left out.
 */
public class BackpackTooltipComponent implements class_5684 {
    private static final int CELL = 18;
    private final List<class_1799> stacks;
    private final int columns;

    public BackpackTooltipComponent(BackpackTooltipData data) {
        ArcaneBackpacksConfig cfg = ArcaneBackpacksConfig.get();
        List<class_1799> shown = new ArrayList<>();
        for (class_1799 stack : data.stacks())
            if (!cfg.previewCompact || !stack.method_7960()) shown.add(stack);
        this.stacks = shown;
        // Clamped to at least 1 so rows() and the modulo in drawing never divide by zero. For
        // example, a 9-column type with previewMaxRowSize 6 draws 6 per row.
        this.columns = Math.max(1, Math.min(data.columns(), cfg.previewMaxRowSize));
    }

    private int rows() {
        // Ceiling division: 27 stacks in 6 columns give 5 rows, and an empty list gives 0 rows.
        return (stacks.size() + columns - 1) / columns;
    }

    @Override
    public int method_32661(class_327 textRenderer) {
        return rows() * CELL + 2;
    }

    @Override
    public int method_32664(class_327 textRenderer) {
        // Fewer stacks than columns narrows the width, e.g. 3 stacks in 9 columns give 54. An
        // empty list still gives one cell.
        return Math.min(columns, Math.max(1, stacks.size())) * CELL;
    }

    @Override
    public void method_32666(class_327 textRenderer, int x, int y, int width, int height, class_332 ctx) {
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 stack = stacks.get(i);
            // Without compact mode, empty stacks keep their cell position, so they show as gaps.
            if (stack.method_7960()) continue;
            int sx = x + (i % columns) * CELL + 1;
            int sy = y + (i / columns) * CELL + 1;
            ctx.method_51427(stack, sx, sy);
            ctx.method_51432(textRenderer, stack, sx, sy, countLabel(stack.method_7947()));
        }
    }

    /** Null (the plain count) up to 999; above, the exact count with Shift held, else "12k" / "3M" as in DrawContextMixin. */
    private static String countLabel(int count) {
        if (count <= 999) return null;
        if (ArcaneBackpacksClient.SHIFT_HELD) return String.valueOf(count);
        // Integer division truncates: 12,500 gives 12k and 3,400,000 gives 3M.
        return count >= 1_000_000 ? count / 1_000_000 + "M" : count / 1000 + "k";
    }
}
