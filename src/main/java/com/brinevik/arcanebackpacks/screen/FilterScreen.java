/*
 * Lets the player edit a backpack's item filter on the client. It shows a grid of filter slots
 * seeded from the initial settings, a read-only mirror of the player's 36 inventory slots, and
 * buttons that toggle mode, toggle scope and clear the filter. Each render records which filter or
 * inventory cell is under the mouse in hoveredFilterSlot and hoveredInvSlot, and the click handler
 * acts on those recorded values instead of testing coordinates itself. Every edit rebuilds the
 * settings from filterSlots and sends them to the server together with bagSlot. Render and click
 * both depend on the positions computed in the init method.
 */
package com.brinevik.arcanebackpacks.screen;

import com.brinevik.arcanebackpacks.ArcaneBackpacks;
import com.brinevik.arcanebackpacks.packets.PacketFilterSettings;
import com.brinevik.arcanebackpacks.upgrade.FilterSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class FilterScreen extends class_437 {
    private static final int SLOT_SIZE = 16;
    /**
     * Cell size of the inventory mirror, kept apart from SLOT_SIZE so the two grids can differ,
     * although both are 16.
     */
    private static final int INV_SLOT = 16;
    private static final int PAD = 6;
    private static final int SEC_GAP = 8;

    private static final int COL_BORDER = 0xFF4488FF;
    private static final int COL_BG = 0xDD101020;
    private static final int COL_SLOT_IDLE = 0x33FFFFFF;
    private static final int COL_SLOT_HOV = 0x55FFFFFF;
    private static final int COL_SLOT_SEL = 0x88FFCC00;
    private static final int COL_INV_IDLE = 0x44FFFFFF;
    private static final int COL_INV_HOV = 0x66FFCC44;

    private final class_1799 backpackStack;
    private final int bagSlot;
    private final int slotCount;
    private FilterSettings settings;
    /**
     * Working copy of the filter entries, padded with empty stacks up to slotCount; edits land
     * here and reach settings only through syncSettings.
     */
    private final List<class_1799> filterSlots;

    /**
     * A value of -1 means no slot; the two hover fields are reset and recomputed on every render.
     */
    private int selectedFilterSlot = -1;
    private int hoveredFilterSlot = -1;
    private int hoveredInvSlot = -1;

    private int bgX, bgY, bgW, bgH;
    private int filterOriginX, filterOriginY;
    private int invOriginX, invOriginMainY, invOriginHotbarY;

    public FilterScreen(class_1799 backpackStack, int bagSlot, int slotCount, FilterSettings initial) {
        super(class_2561.method_43470("Item Filter"));
        this.backpackStack = backpackStack;
        this.bagSlot = bagSlot;
        this.slotCount = slotCount;
        this.settings = initial;
        this.filterSlots = new ArrayList<>(initial.filterSlots());
        // Padding guarantees that indices 0 to slotCount-1 exist, which render and the click
        // handler index without bounds checks.
        while (this.filterSlots.size() < slotCount) {
            this.filterSlots.add(class_1799.field_8037);
        }
    }

    /**
     * Caps the grid at nine columns; for example, 12 slots give 9 columns and ceil(12/9) = 2 rows,
     * with the second row holding 3 cells.
     */
    private int filterCols() {
        return Math.min(slotCount, 9);
    }

    private int filterRows() {
        return (int) Math.ceil((double) slotCount / filterCols());
    }

    @Override
    protected void method_25426() {
        int fGridW = filterCols() * SLOT_SIZE;
        int fGridH = filterRows() * SLOT_SIZE;
        int invW = 9 * INV_SLOT;
        int contentW = Math.max(fGridW, invW);

        // Three main rows, a 4px gap and the hotbar row: 48 + 4 + 16 = 68.
        int invH = 3 * INV_SLOT + 4 + INV_SLOT;
        // Sums the title area (18), filter grid, gap, hint line (9), gap, inventory label (9) plus
        // 4, inventory, gap and button row; with 9 slots this is 18+16+8+9+8+9+4+68+8+20 = 168, so
        // bgH is 180.
        int totalContentH = 18 + fGridH + SEC_GAP
                + 9 + SEC_GAP
                + 9 + 4
                + invH + SEC_GAP
                + 20; // button

        bgW = contentW + PAD * 2;
        bgH = totalContentH + PAD * 2;
        bgX = (this.field_22789 - bgW) / 2;
        bgY = (this.field_22790 - bgH) / 2;

        filterOriginX = bgX + PAD + (contentW - fGridW) / 2;
        // The 10 + SEC_GAP here matches the 18 reserved for the title in totalContentH.
        filterOriginY = bgY + PAD + 10 + SEC_GAP;

        invOriginX = bgX + PAD + (contentW - invW) / 2;
        // Skips the grid, gap, hint, gap, label and its 4px margin, mirroring the order used in
        // totalContentH.
        int invTop = filterOriginY + fGridH + SEC_GAP + 9 + SEC_GAP + 9 + 4;
        invOriginMainY = invTop;
        invOriginHotbarY = invTop + 3 * INV_SLOT + 4;

        int btnY = invOriginHotbarY + INV_SLOT + SEC_GAP;
        int cx = bgX + PAD;
        // Splits the width into three buttons with two 2px gaps; with contentW 144 each button is
        // 46 wide, and rounding leaves 2px spare on the right.
        int btnUnit = (contentW - 4) / 3;

        this.method_37067();

        this.method_37063(class_4185.method_46430(getModeLabel(), btn -> {
                    // Flips between WHITELIST and BLACKLIST, then relabels the same button so its
                    // text keeps matching the new settings.
                    settings = settings.withMode(settings.mode() == FilterSettings.FilterMode.WHITELIST
                            ? FilterSettings.FilterMode.BLACKLIST
                            : FilterSettings.FilterMode.WHITELIST);
                    btn.method_25355(getModeLabel());
                    syncSettings();
                })
                .method_46434(cx, btnY, btnUnit, 20)
                .method_46431());

        this.method_37063(class_4185.method_46430(getScopeLabel(), btn -> {
                    // Flips between MAGNET_ONLY and ALL.
                    settings = settings.withScope(settings.scope() == FilterSettings.FilterScope.MAGNET_ONLY
                            ? FilterSettings.FilterScope.ALL
                            : FilterSettings.FilterScope.MAGNET_ONLY);
                    btn.method_25355(getScopeLabel());
                    syncSettings();
                })
                .method_46434(cx + btnUnit + 2, btnY, btnUnit, 20)
                .method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Clear All"), btn -> {
                    // Empties every entry in the list, not only the first slotCount, and drops any
                    // selection.
                    for (int i = 0; i < filterSlots.size(); i++) {
                        filterSlots.set(i, class_1799.field_8037);
                    }
                    selectedFilterSlot = -1;
                    syncSettings();
                })
                .method_46434(cx + (btnUnit + 2) * 2, btnY, btnUnit, 20)
                .method_46431());
    }

    private class_2561 getModeLabel() {
        boolean wl = settings.mode() == FilterSettings.FilterMode.WHITELIST;
        return class_2561.method_43470(wl ? "Whitelist" : "Blacklist")
                .method_27692(wl ? class_124.field_1060 : class_124.field_1061);
    }

    private class_2561 getScopeLabel() {
        return class_2561.method_43470(settings.scope() == FilterSettings.FilterScope.MAGNET_ONLY ? "Magnet" : "All")
                .method_27692(class_124.field_1075);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The background hook is overridden below to draw nothing, so only the panel drawn next
        // appears behind the content.
        method_25420(ctx, mouseX, mouseY, delta);

        ctx.method_25294(bgX, bgY, bgX + bgW, bgY + bgH, COL_BG);
        drawBorder(ctx, bgX, bgY, bgW, bgH, COL_BORDER);

        // Title
        ctx.method_51439(field_22793, class_2561.method_43470("Item Filter").method_27692(class_124.field_1075),
                bgX + PAD, bgY + PAD, 0xFFFFFFFF, true);

        // Filter slots
        hoveredFilterSlot = -1;
        int cols = filterCols();
        int rows = filterRows();
        for (int i = 0; i < slotCount; i++) {
            // Maps a linear index to grid cells; with 9 columns, index 10 is column 1, row 1.
            int col = i % cols;
            int row = i / cols;
            int sx = filterOriginX + col * SLOT_SIZE;
            int sy = filterOriginY + row * SLOT_SIZE;
            // Half-open bounds, so a pointer on a shared edge counts as hovering only one cell.
            boolean hov = mouseX >= sx && mouseX < sx + SLOT_SIZE
                    && mouseY >= sy && mouseY < sy + SLOT_SIZE;
            boolean sel = selectedFilterSlot == i;
            if (hov)
                hoveredFilterSlot = i;

            // Selection takes priority over hover for the fill, while the border follows hover
            // alone.
            int fill = sel ? COL_SLOT_SEL : (hov ? COL_SLOT_HOV : COL_SLOT_IDLE);
            ctx.method_25294(sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE, fill);
            drawBorder(ctx, sx, sy, SLOT_SIZE, SLOT_SIZE,
                    hov ? 0xFFFFCC44 : 0x44888888);
            if (!filterSlots.get(i).method_7960()) {
                ctx.method_51427(filterSlots.get(i), sx, sy);
            }
        }

        // Hint line
        int hintY = filterOriginY + rows * SLOT_SIZE + SEC_GAP;
        // The hint depends first on hover, then on selection, and otherwise shows the default
        // prompt.
        String hint = hoveredFilterSlot >= 0 ? "L-click: select  R-click: clear"
                : selectedFilterSlot >= 0 ? "Slot " + (selectedFilterSlot + 1) + " selected - click an item"
                : "Click an item to add it to filter";
        ctx.method_51439(field_22793, class_2561.method_43470(hint).method_27692(class_124.field_1080),
                bgX + PAD, hintY, 0xFFAAAAAA, false);

        // Inventory label
        ctx.method_51439(field_22793, class_2561.method_43470("Inventory").method_27692(class_124.field_1080),
                invOriginX, invOriginMainY - 10, 0xFFAAAAAA, false);

        // The mirror uses track indices 0-26 for the main rows and 27-35 for the hotbar, so the
        // hotbar is drawn below them.
        hoveredInvSlot = -1;
        class_310 mc = class_310.method_1551();
        // With no player present nothing is drawn, and hoveredInvSlot stays -1, which disables
        // inventory clicks.
        if (mc.field_1724 != null) {
            class_1661 inv = mc.field_1724.method_31548();
            // Main rows 9-35 -> track 0-26
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    drawInvSlot(ctx, mouseX, mouseY, inv, 9 + row * 9 + col,
                            invOriginX + col * INV_SLOT,
                            invOriginMainY + row * INV_SLOT,
                            row * 9 + col);
                }
            }
            // Hotbar slots 0-8 -> track 27-35
            for (int col = 0; col < 9; col++) {
                drawInvSlot(ctx, mouseX, mouseY, inv, col,
                        invOriginX + col * INV_SLOT,
                        invOriginHotbarY,
                        27 + col);
            }
        }

        // Buttons are drawn after the grids, and tooltips after the buttons, so each layer sits on
        // top of the one before.
        super.method_25394(ctx, mouseX, mouseY, delta);

        // Filter tooltips take priority over inventory tooltips.
        if (hoveredFilterSlot >= 0 && !filterSlots.get(hoveredFilterSlot).method_7960()) {
            ctx.method_51446(field_22793, filterSlots.get(hoveredFilterSlot), mouseX, mouseY);
        } else if (hoveredInvSlot >= 0 && mc != null && mc.field_1724 != null) {
            // Reverses the track mapping: track 5 becomes inventory slot 14, and track 30 becomes
            // hotbar slot 3.
            int mcSlot = hoveredInvSlot < 27 ? 9 + hoveredInvSlot : hoveredInvSlot - 27;
            class_1799 s = mc.field_1724.method_31548().method_5438(mcSlot);
            if (!s.method_7960())
                ctx.method_51446(field_22793, s, mouseX, mouseY);
        }
    }

    /**
     * Draws one mirror cell and records trackIdx when it is hovered; the last hovered cell drawn
     * in a frame wins.
     */
    private void drawInvSlot(class_332 ctx, int mouseX, int mouseY, class_1661 inv,
            int mcSlot, int sx, int sy, int trackIdx) {
        boolean hov = mouseX >= sx && mouseX < sx + INV_SLOT
                && mouseY >= sy && mouseY < sy + INV_SLOT;
        if (hov)
            hoveredInvSlot = trackIdx;
        ctx.method_25294(sx, sy, sx + INV_SLOT, sy + INV_SLOT, hov ? COL_INV_HOV : COL_INV_IDLE);
        drawBorder(ctx, sx, sy, INV_SLOT, INV_SLOT, hov ? 0xFFFFCC44 : 0x44888888);
        class_1799 s = inv.method_5438(mcSlot);
        if (!s.method_7960()) {
            ctx.method_51427(s, sx, sy);
            ctx.method_51431(field_22793, s, sx, sy);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // The action is chosen from the hover fields written by the last render, not from these
        // coordinates.
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.comp_4800().method_74228();

        // Any click on a filter cell is consumed, even with a button other than 0 or 1.
        if (hoveredFilterSlot >= 0) {
            if (button == 1) {
                filterSlots.set(hoveredFilterSlot, class_1799.field_8037);
                if (selectedFilterSlot == hoveredFilterSlot)
                    selectedFilterSlot = -1;
                syncSettings();
            } else if (button == 0) {
                // A left click selects the cell, or deselects it if it was already selected.
                selectedFilterSlot = (selectedFilterSlot == hoveredFilterSlot) ? -1 : hoveredFilterSlot;
            }
            return true;
        }

        if (hoveredInvSlot >= 0 && button == 0) {
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null) {
                int mcSlot = hoveredInvSlot < 27 ? 9 + hoveredInvSlot : hoveredInvSlot - 27;
                class_1799 picked = mc.field_1724.method_31548().method_5438(mcSlot);
                if (!picked.method_7960()) {
                    if (selectedFilterSlot >= 0) {
                        // Refuses the item if a stack that method_7984 treats as equal sits in
                        // another slot. The selected slot itself is skipped so an item can be
                        // re-placed where it already is.
                        boolean dup = false;
                        for (int j = 0; j < filterSlots.size(); j++) {
                            if (j != selectedFilterSlot && class_1799.method_7984(filterSlots.get(j), picked)) {
                                dup = true;
                                break;
                            }
                        }
                        if (!dup)
                            filterSlots.set(selectedFilterSlot, picked.method_46651(1));
                        // The selection is cleared whether or not the item was stored.
                        selectedFilterSlot = -1;
                    } else {
                        // With no selection, the item goes into the first empty entry unless it is
                        // already present; if the filter is full nothing changes.
                        boolean present = filterSlots.stream().anyMatch(f -> class_1799.method_7984(f, picked));
                        if (!present) {
                            for (int i = 0; i < filterSlots.size(); i++) {
                                if (filterSlots.get(i).method_7960()) {
                                    filterSlots.set(i, picked.method_46651(1));
                                    break;
                                }
                            }
                        }
                    }
                    // Runs even when the filter did not change, so every accepted inventory click
                    // sends a packet.
                    syncSettings();
                    return true;
                }
            }
        }

        // Clicks on empty inventory cells, non-left clicks on the inventory, and clicks elsewhere
        // fall through to the base handler, which routes them to the buttons.
        return super.method_25402(click, doubleClick);
    }

    private void syncSettings() {
        settings = new FilterSettings(
                Collections.unmodifiableList(new ArrayList<>(filterSlots)),
                settings.mode(),
                settings.scope());
        ArcaneBackpacks.CHANNEL.sendToServer(new PacketFilterSettings(bagSlot, settings));
    }

    /**
     * Draws four 1px strips inside the given rectangle; the corners overlap.
     */
    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public void method_25420(class_332 ctx, int mx, int my, float delta) {
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25422() {
        return true;
    }
}
