/*
 * Draws a centered panel with a grid of void-filter slots, two text lines, the player's 27 main
 * and 9 hotbar slots, and three buttons, then edits the filter from mouse clicks. Layout origins
 * are computed in method_25426 and reused by every draw and click path, so that method must run
 * before rendering or clicks. Each render pass records which filter or inventory slot the mouse is
 * over, and the click handler acts on those recorded indices. Edits change a local copy of the
 * filter list, then syncFilter rebuilds the VoidSettings and sendUpdate sends it to the server
 * with the bag slot.
 */
package com.brinevik.arcanebackpacks.screen;

import com.brinevik.arcanebackpacks.ArcaneBackpacks;
import com.brinevik.arcanebackpacks.packets.PacketVoidSettings;
import com.brinevik.arcanebackpacks.upgrade.VoidSettings;

import java.util.ArrayList;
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

/**
 * Overlay screen for configuring the backpack's void filter.
 *
 * <p>Layout (all slots 18×18 px):</p>
 * <ul>
 *   <li>Filter grid – top section, up to 9 columns</li>
 *   <li>Player inventory – bottom section (27 main + 9 hotbar)</li>
 * </ul>
 *
 * <p>Interaction:
 * <ul>
 *   <li>Left-click filter slot → select / deselect it, then click an inventory item to assign</li>
 *   <li>Right-click filter slot → clear slot</li>
 *   <li>Left-click inventory item (nothing selected) → add to first empty filter slot</li>
 * </ul>
 */
public class VoidFilterScreen extends class_437 {

    /**
     * Cells are 18 px apart but only 16x16 px is drawn and hit-tested, which leaves a 2 px gap
     * that counts as no slot.
     */
    private static final int SLOT_SIZE = 18;
    private static final int INV_SLOT  = 18;
    private static final int PAD       = 6;
    private static final int SEC_GAP   = 8;

    /**
     * Colours are packed ARGB ints, with alpha in the top byte.
     */
    private static final int COL_BORDER   = 0xFF9966CC;
    private static final int COL_BG       = 0xDD101020;
    private static final int COL_SLOT_IDLE = 0x33_FFFFFF;
    private static final int COL_SLOT_HOV  = 0x55_FFFFFF;
    private static final int COL_SLOT_SEL  = 0x88_FFCC00;
    private static final int COL_INV_IDLE  = 0x44_FFFFFF;
    private static final int COL_INV_HOV   = 0x66_FFCC00;

    private final class_1799 backpackStack;
    private final int bagSlot;
    private final int slotCount;
    /**
     * Not final because each edit replaces it with a new VoidSettings instance.
     */
    private VoidSettings settings;
    private final List<class_1799> filterSlots;
    private final class_437 parent;

    /** Filter slot selected to receive an inventory-picked item; -1 = none. */
    private int selectedFilterSlot = -1;

    /**
     * hoveredInvSlot is a track index, not an inventory slot: 0-26 are the main rows and 27-35 are
     * the hotbar.
     */
    private int hoveredFilterSlot = -1;
    private int hoveredInvSlot    = -1;

    private int bgX, bgY, bgW, bgH;
    private int filterOriginX, filterOriginY;
    private int invOriginX, invOriginMainY, invOriginHotbarY;

    public VoidFilterScreen(class_437 parent, class_1799 backpackStack,
                            int bagSlot, VoidSettings settings, int slotCount) {
        super(class_2561.method_43471("arcanebackpacks.screen.void_filter"));
        this.parent        = parent;
        this.backpackStack = backpackStack;
        this.bagSlot       = bagSlot;
        this.settings      = settings;
        this.slotCount     = slotCount;
        // The copy lets edits happen without touching the settings' own list; padding with empty
        // stacks guarantees indexes 0 to slotCount-1 exist for renderFilterGrid.
        this.filterSlots   = new ArrayList<>(settings.filterSlots());
        while (filterSlots.size() < slotCount) filterSlots.add(class_1799.field_8037);
    }

    /**
     * For example, slotCount 12 gives 9 columns and ceil(12 / 9.0) = 2 rows.
     */
    private int filterCols() { return Math.min(slotCount, 9); }
    private int filterRows() { return (int) Math.ceil((double) slotCount / filterCols()); }

    @Override
    protected void method_25426() {
        int fGridW = filterCols() * SLOT_SIZE;
        int fGridH = filterRows() * SLOT_SIZE;
        int invW   = 9 * INV_SLOT;
        int contentW = Math.max(fGridW, invW);
        // Three main rows, a 4 px gap, then the hotbar row: 3*18 + 4 + 18 = 76 px.
        int invH   = 3 * INV_SLOT + 4 + INV_SLOT;

        // With slotCount 12 the grid is 36 px tall, so the content is
        // 10+8+36+8+9+8+9+8+9+4+76+8+20 = 213 px and bgH is 225.
        int totalContentH = 10 + SEC_GAP + fGridH + SEC_GAP // title + gap + filter grid + gap
                + 9 + SEC_GAP                               // status line + gap
                + 9 + SEC_GAP                               // hint line + gap
                + 9 + 4                                     // "Your Inventory" label + gap
                + invH
                + SEC_GAP + 20;                             // gap + button row

        bgW = contentW + PAD * 2;
        bgH = totalContentH + PAD * 2;
        bgX = (field_22789 - bgW) / 2;
        bgY = (field_22790 - bgH) / 2;

        filterOriginX = bgX + PAD + (contentW - fGridW) / 2;
        filterOriginY = bgY + PAD + 10 + SEC_GAP;           // after title row

        invOriginX       = bgX + PAD + (contentW - invW) / 2;
        // This sum must match the rows added to totalContentH; changing one without the other
        // misplaces the inventory inside the panel.
        int invTop       = filterOriginY + fGridH + SEC_GAP
                + 9 + SEC_GAP
                + 9 + SEC_GAP
                + 9 + 4;
        invOriginMainY   = invTop;
        invOriginHotbarY = invTop + 3 * INV_SLOT + 4;

        int btnY = invOriginHotbarY + INV_SLOT + SEC_GAP;
        int cx   = bgX + PAD;
        // Three buttons share the width with two 2 px gaps; contentW 162 gives 52 px each, 3*52 +
        // 4 = 160.
        int btnUnit = (contentW - 4) / 3;

        // Clear widgets from any previous init before adding the buttons.
        method_37067();

        method_37063(class_4185.method_46430(getOverflowLabel(), btn -> {
            // The overflow toggle sends directly instead of through syncFilter, so the filter list
            // is not rebuilt for this change.
            settings = settings.withVoidOnOverflow(!settings.voidOnOverflow());
            btn.method_25355(getOverflowLabel());
            sendUpdate();
        }).method_46434(cx, btnY, btnUnit, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Clear All"), btn -> {
            // This clears every entry in the list, including any beyond slotCount that the grid
            // does not draw.
            for (int i = 0; i < filterSlots.size(); i++) filterSlots.set(i, class_1799.field_8037);
            selectedFilterSlot = -1;
            syncFilter();
        }).method_46434(cx + btnUnit + 2, btnY, btnUnit, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), btn -> method_25419())
                .method_46434(cx + (btnUnit + 2) * 2, btnY, btnUnit, 20).method_46431());
    }

    private class_2561 getOverflowLabel() {
        return class_2561.method_43470("Overflow Only: ")
                .method_10852(class_2561.method_43470(settings.voidOnOverflow() ? "ON" : "OFF")
                        .method_27692(settings.voidOnOverflow()
                                ? class_124.field_1060 : class_124.field_1061));
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Draw order sets layering: panel, border, title, grid, text, inventory, then buttons via
        // super, with tooltips last so they sit on top.
        ctx.method_25294(bgX, bgY, bgX + bgW, bgY + bgH, COL_BG);
        drawBorder(ctx, bgX, bgY, bgW, bgH, COL_BORDER);

        ctx.method_27534(field_22793,
                class_2561.method_43471("arcanebackpacks.screen.void_filter")
                        .method_27692(class_124.field_1076),
                field_22789 / 2, bgY + PAD, 0xFFFFFFFF);

        renderFilterGrid(ctx, mouseX, mouseY);
        renderStatusAndHint(ctx);
        renderPlayerInventory(ctx, mouseX, mouseY);

        super.method_25394(ctx, mouseX, mouseY, delta); // renders the buttons

        renderTooltips(ctx, mouseX, mouseY);
    }

    private void renderFilterGrid(class_332 ctx, int mouseX, int mouseY) {
        int fCols = filterCols();
        // Reset each frame so a slot left by the mouse no longer counts as hovered at the next
        // click.
        hoveredFilterSlot = -1;
        for (int i = 0; i < slotCount; i++) {
            // Slots fill row by row: with 9 columns, index 10 lands at column 1, row 1.
            int sx = filterOriginX + (i % fCols) * SLOT_SIZE;
            int sy = filterOriginY + (i / fCols) * SLOT_SIZE;
            boolean hov = mouseX >= sx && mouseX < sx + 16 && mouseY >= sy && mouseY < sy + 16;
            boolean sel = i == selectedFilterSlot;
            if (hov) hoveredFilterSlot = i;

            ctx.method_25294(sx, sy, sx + 16, sy + 16,
                    sel ? COL_SLOT_SEL : (hov ? COL_SLOT_HOV : COL_SLOT_IDLE));
            drawBorder(ctx, sx, sy, 16, 16,
                    sel ? 0xFFFFCC00 : hov ? 0xFFCCAA00 : 0x55AAAAAA);

            class_1799 s = filterSlots.get(i);
            if (!s.method_7960()) {
                ctx.method_51427(s, sx, sy);
                ctx.method_51431(field_22793, s, sx, sy);
            }
        }
    }

    private void renderStatusAndHint(class_332 ctx) {
        // The status line sits one gap below the grid, and the hint sits one 9 px text line plus
        // another gap below that.
        int baseY = filterOriginY + filterRows() * SLOT_SIZE + SEC_GAP;
        // An all-empty filter switches the status text to say every item is voided.
        boolean hasFilter = filterSlots.stream().anyMatch(s -> !s.method_7960());
        ctx.method_27534(field_22793,
                class_2561.method_43470(hasFilter
                        ? "Voiding filtered items only" : "Voiding ALL items (no filter set)")
                        .method_27692(class_124.field_1080),
                field_22789 / 2, baseY, 0xFFAAAAAA);

        // Slot numbers in the hint are 1-based, so selected index 0 shows as slot 1.
        String hint = selectedFilterSlot >= 0
                ? "Click inventory item to assign to slot " + (selectedFilterSlot + 1)
                : "Left-click to select  •  Right-click to clear";
        ctx.method_27534(field_22793,
                class_2561.method_43470(hint).method_27692(class_124.field_1063),
                field_22789 / 2, baseY + SEC_GAP + 9, 0xFF888888);
    }

    private void renderPlayerInventory(class_332 ctx, int mouseX, int mouseY) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        class_1661 inv = mc.field_1724.method_31548();

        ctx.method_27535(field_22793,
                class_2561.method_43470("Your Inventory:").method_27692(class_124.field_1080),
                invOriginX, invOriginMainY - 9 - 4, 0xFF888888);

        hoveredInvSlot = -1;
        // Main inventory slots 9-35 map to track indexes 0-26, and hotbar slots 0-8 map to 27-35
        // below.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawInvSlot(ctx, mouseX, mouseY, inv, 9 + row * 9 + col,
                        invOriginX + col * INV_SLOT, invOriginMainY + row * INV_SLOT, row * 9 + col);

        for (int col = 0; col < 9; col++)
            drawInvSlot(ctx, mouseX, mouseY, inv, col,
                    invOriginX + col * INV_SLOT, invOriginHotbarY, 27 + col);
    }

    private void drawInvSlot(class_332 ctx, int mouseX, int mouseY,
                             class_1661 inv, int mcSlot, int sx, int sy, int trackIdx) {
        boolean hov = mouseX >= sx && mouseX < sx + 16 && mouseY >= sy && mouseY < sy + 16;
        if (hov) hoveredInvSlot = trackIdx;
        ctx.method_25294(sx, sy, sx + 16, sy + 16, hov ? COL_INV_HOV : COL_INV_IDLE);
        drawBorder(ctx, sx, sy, 16, 16, hov ? 0xFFFFCC44 : 0x44888888);
        class_1799 s = inv.method_5438(mcSlot);
        if (!s.method_7960()) {
            ctx.method_51427(s, sx, sy);
            ctx.method_51431(field_22793, s, sx, sy);
        }
    }

    private void renderTooltips(class_332 ctx, int mouseX, int mouseY) {
        // A filled filter slot's tooltip takes priority and suppresses the inventory tooltip.
        if (hoveredFilterSlot >= 0 && !filterSlots.get(hoveredFilterSlot).method_7960()) {
            ctx.method_51446(field_22793, filterSlots.get(hoveredFilterSlot), mouseX, mouseY);
            return;
        }
        if (hoveredInvSlot < 0) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        // Inverse of the track mapping: track 5 reads inventory slot 14, and track 30 reads hotbar
        // slot 3.
        int mcSlot = hoveredInvSlot < 27 ? 9 + hoveredInvSlot : hoveredInvSlot - 27;
        class_1799 s = mc.field_1724.method_31548().method_5438(mcSlot);
        if (!s.method_7960())
            ctx.method_51446(field_22793, s, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Button 0 is the left click and button 1 the right click, as the hint text describes.
        int button = click.comp_4800().method_74228();

        // Filter slot click
        if (hoveredFilterSlot >= 0) {
            if (button == 1) {
                filterSlots.set(hoveredFilterSlot, class_1799.field_8037);
                if (selectedFilterSlot == hoveredFilterSlot) selectedFilterSlot = -1;
                syncFilter();
            } else if (button == 0) {
                // Left-clicking the slot that is already selected deselects it.
                selectedFilterSlot = (selectedFilterSlot == hoveredFilterSlot)
                        ? -1 : hoveredFilterSlot;
            }
            // Any button on a filter slot consumes the click, even ones with no action.
            return true;
        }

        // Player inventory click
        if (hoveredInvSlot >= 0 && button == 0) {
            class_310 mc = class_310.method_1551();
            // Without a player or an item under the cursor, the click falls back to default
            // handling.
            if (mc.field_1724 == null) return super.method_25402(click, doubled);
            int mcSlot = hoveredInvSlot < 27 ? 9 + hoveredInvSlot : hoveredInvSlot - 27;
            class_1799 picked = mc.field_1724.method_31548().method_5438(mcSlot);
            if (picked.method_7960()) return super.method_25402(click, doubled);

            if (selectedFilterSlot >= 0) {
                boolean alreadyInFilter = false;
                for (int j = 0; j < filterSlots.size(); j++) {
                    // The selected slot itself is skipped, so assigning a slot the item it already
                    // holds is allowed.
                    if (j != selectedFilterSlot && class_1799.method_7984(filterSlots.get(j), picked)) {
                        alreadyInFilter = true; break;
                    }
                }
                // A one-count copy is stored, so the filter never keeps a reference to the live
                // inventory stack.
                if (!alreadyInFilter) filterSlots.set(selectedFilterSlot, picked.method_46651(1));
                // Selection is cleared even when the item was rejected as a duplicate.
                selectedFilterSlot = -1;
            } else {
                boolean alreadyPresent = filterSlots.stream()
                        .anyMatch(f -> class_1799.method_7984(f, picked));
                if (!alreadyPresent) {
                    // With no empty filter slot the item is dropped silently, yet the settings are
                    // still sent below.
                    for (int i = 0; i < filterSlots.size(); i++) {
                        if (filterSlots.get(i).method_7960()) {
                            filterSlots.set(i, picked.method_46651(1));
                            break;
                        }
                    }
                }
            }
            // The update is sent after every inventory click that reached here, whether or not the
            // filter changed.
            syncFilter();
            return true;
        }

        return super.method_25402(click, doubled);
    }

    private void syncFilter() {
        // A fresh copy keeps later edits to filterSlots from altering settings already built and
        // sent.
        settings = new VoidSettings(
                new ArrayList<>(filterSlots),
                settings.voidManualInsert(),
                settings.voidOnOverflow());
        sendUpdate();
    }

    private void sendUpdate() {
        // The server receives only the bag slot index and the settings.
        ArcaneBackpacks.CHANNEL.sendToServer(
                new PacketVoidSettings(bagSlot, settings));
    }

    /**
     * Each edge is a 1 px strip drawn inside the given rectangle.
     */
    private void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x,         y,         x + w,     y + 1,     color);
        ctx.method_25294(x,         y + h - 1, x + w,     y + h,     color);
        ctx.method_25294(x,         y,         x + 1,     y + h,     color);
        ctx.method_25294(x + w - 1, y,         x + w,     y + h,     color);
    }

    // Skip the default screen background; the panel draws its own
    public void method_25420(class_332 ctx, int mx, int my, float delta) {}

    /**
     * Closing returns to the parent screen instead of closing all screens.
     */
    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    public boolean method_25421() { return false; }
}
