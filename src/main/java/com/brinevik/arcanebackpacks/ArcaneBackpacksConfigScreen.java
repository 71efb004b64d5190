/*
 * Fills its widgets from the ArcaneBackpacksConfig singleton during init, and leaves that object
 * untouched while the user edits. Done calls save(), which parses and clamps each field, writes it
 * back through the per-tier setters, persists once, and returns to the parent. Init builds the tab
 * buttons and Done, then both panels, and only then calls updateTabVisibility, which reads the
 * widget lists and the rows map those builders fill. Layout values found while building are kept
 * in fields, and render reuses them to paint the panel, the tier table, the item icons and a hover
 * tooltip. Closing by any other route returns to the parent without writing anything.
 */
package com.brinevik.arcanebackpacks;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;

/**
 * A single config screen with two tabs:
 *   - Backpack Settings  (general toggles + tier table)
 *   - Toolbar Preview    (preview toggles + row size)
 *
 * Switching tabs toggles widget visibility rather than recreating the
 * screen object, so partially-typed values and checkbox state are preserved.
 */
public class ArcaneBackpacksConfigScreen extends class_437 {

    /**
     * Bounds used by save() when clamping the tier fields, so a typed rows value of "20" is stored
     * as 9 and a columns value of "0" as 1.
     */
    private static final int    MIN_ROWS = 1, MAX_ROWS = 9;
    private static final int    MIN_COLS = 1, MAX_COLS = 13;
    /**
     * Sets the top-to-bottom order in which tiers are built, painted and hit-tested for the
     * tooltip; save() walks the EnumMap instead, which follows enum declaration order.
     */
    private static final BackpackType[] ORDER = {
        BackpackType.BASIC,   BackpackType.IRON,    BackpackType.COPPER,
        BackpackType.GOLD,    BackpackType.SILVER,  BackpackType.DIAMOND,
        BackpackType.OBSIDIAN
    };

    // ── Tabs ──────────────────────────────────────────────────────────────────
    private static final int TAB_BACKPACK = 0, TAB_PREVIEW = 1;
    /**
     * Each widget helper reads this for a widget's first visibility flag; updateTabVisibility
     * later derives every flag from it again.
     */
    private int activeTab = TAB_BACKPACK;

    /**
     * Screen restored both by save() and by the close override.
     */
    private final class_437 parent;

    // ── Tab buttons ───────────────────────────────────────────────────────────
    private class_4185 tabBackpack;
    private class_4185 tabPreview;

    // ── General checkboxes ────────────────────────────────────────────────────
    private class_4286 allowBagInBag;
    private class_4286 keepOnDeath;
    private class_4286 canBurn;

    // ── Tier rows (in Backpack tab) ────────────────────────────────────────────
    private record Row(
            class_4286 en, class_342 rowsField, class_342 colsField,
            class_342 slotsField, int y) {}
    /**
     * Cleared at the start of every init so it only holds rows built in that pass; each Row's y is
     * the row's top edge, which render reuses for the stripe, the icon and the tooltip box.
     */
    private final Map<BackpackType, Row> rows = new EnumMap<>(BackpackType.class);

    // ── Preview tab ───────────────────────────────────────────────────────────
    private class_4286 previewEnabled;
    private class_4286 previewAlwaysOn;
    private class_4286 previewCompact;
    private class_342 previewRowSizeField;

    // ── Tab-specific widgets ──────────────────────────────────────────────────
    private final List<class_4068> backpackTabWidgets = new ArrayList<>();
    /**
     * Widgets that updateTabVisibility flips together; the helpers put anything whose tab is not
     * TAB_BACKPACK into the preview list.
     */
    private final List<class_4068> previewTabWidgets  = new ArrayList<>();

    // ── Bottom buttons ────────────────────────────────────────────────────────
    private class_4185 doneButton;

    /**
     * Panel rectangle set in init and read by both builders and by render.
     */
    private int px, py, pw, ph;
    /**
     * Tier table bounds set in buildBackpackTab; tTop stays 0 until that runs, and render checks
     * it before painting the table.
     */
    private int tTop, tRight, tBottom;
    /**
     * Column x positions shared between building and rendering so icons, stripes and the hover box
     * line up with the widgets.
     */
    private int iconX, nameX, enX, rowX, colX, slotX;

    /**
     * Only stores the title and parent; every widget is created later in init.
     */
    public ArcaneBackpacksConfigScreen(class_437 parent) {
        super(class_2561.method_43471("arcanebackpacks.config.title"));
        this.parent = parent;
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void method_25426() {
        super.method_25426();
        // Clearing first means a repeated init leaves no Row from an earlier layout in the map.
        rows.clear();

        // Centers the 520-wide panel: with field_22789 = 854, cx = 427 and px = 167.
        int cx = field_22789 / 2;
        // With py fixed at 30 and ph = field_22790 - 60, the panel ends 30 px above the bottom,
        // leaving room for the Done button placed at py + ph + 4.
        pw = 520; ph = field_22790 - 60;
        px = cx - pw / 2; py = 30;

        // ── Tab buttons ───────────────────────────────────────────────────────
        int tabW = 100, tabH = 20;
        // Both tab buttons sit in the 20 px just above the panel, side by side with a 2 px gap;
        // each click goes through switchTab.
        tabBackpack = class_4185.method_46430(
                        class_2561.method_43471("arcanebackpacks.config.tab.backpack"),
                        b -> switchTab(TAB_BACKPACK))
                .method_46434(px, py - tabH, tabW, tabH).method_46431();
        tabPreview  = class_4185.method_46430(
                        class_2561.method_43471("arcanebackpacks.config.tab.preview"),
                        b -> switchTab(TAB_PREVIEW))
                .method_46434(px + tabW + 2, py - tabH, tabW, tabH).method_46431();
        method_37063(tabBackpack);
        method_37063(tabPreview);

        // ── Done ──────────────────────────────────────────────────────────────
        doneButton = class_4185.method_46430(class_2561.method_43471("gui.done"), b -> save())
                .method_46434(cx - 55, py + ph + 4, 110, 20).method_46431();
        // Centered under the panel, since cx - 55 is half of its 110 width; pressing it runs
        // save().
        method_37063(doneButton);

        // ── Build both tab panels ─────────────────────────────────────────────
        buildBackpackTab();
        buildPreviewTab();

        // Must come after both builders, because it walks the lists and the rows map they fill.
        updateTabVisibility();
    }

    // ── Backpack tab ──────────────────────────────────────────────────────────

    private void buildBackpackTab() {
        int left = px + 8;
        // Starting from py + 10, the steps below place the tier heading at py + 92 and the table
        // top at py + 110.
        int y    = py + 10;

        method_37063(sectionLabel(left, y, "arcanebackpacks.config.section.general", TAB_BACKPACK));
        y += 18;
        allowBagInBag = cbTab(left + 4, y, "arcanebackpacks.config.allow_bag_in_bag",
                ArcaneBackpacksConfig.get().allowBagInBag, TAB_BACKPACK);
        y += 20;
        keepOnDeath   = cbTab(left + 4, y, "arcanebackpacks.config.keep_on_death",
                ArcaneBackpacksConfig.get().keepBackpacksOnDeath,  TAB_BACKPACK);
        y += 20;
        canBurn       = cbTab(left + 4, y, "arcanebackpacks.config.can_burn",
                ArcaneBackpacksConfig.get().canBackpacksBurn,      TAB_BACKPACK);
        y += 24;

        method_37063(sectionLabel(left, y, "arcanebackpacks.config.section.tiers", TAB_BACKPACK));
        y += 18;

        // Column offsets from the panel's left margin: rowX is left + 248, colX left + 300, slotX
        // left + 352, so tRight is left + 404, inside the 520 panel.
        iconX = left + 4;
        nameX = left + 26;
        enX   = left + 192;
        rowX  = left + 248;
        colX  = rowX + 52;
        slotX = colX + 52;
        // The right table edge ends one 52-wide column after slotX.
        tRight = slotX + 52;
        // Table top, read by render for the backdrop and the 20-px header band.
        tTop   = y;

        // Header labels sit 1 px below the top so they fall inside the header band render draws.
        int hY = y + 1;
        method_37063(tabLbl(nameX, hY, 60, "arcanebackpacks.config.column.tier",    TAB_BACKPACK));
        method_37063(tabLbl(enX,   hY, 40, "arcanebackpacks.config.column.enable",  TAB_BACKPACK));
        method_37063(tabLbl(rowX,  hY, 46, "arcanebackpacks.config.column.rows",    TAB_BACKPACK));
        method_37063(tabLbl(colX,  hY, 46, "arcanebackpacks.config.column.columns", TAB_BACKPACK));
        method_37063(tabLbl(slotX, hY, 46, "arcanebackpacks.config.upgrade_slots",  TAB_BACKPACK));
        y += 20;

        // Each tier gets a 20-px row; with tTop at py + 110 the first row starts at py + 130 and
        // the seventh at py + 250.
        for (BackpackType t : ORDER) {
            int ry = y;
            // Built directly instead of through cbTab, so it joins neither tab list; its
            // visibility is set from the rows map in updateTabVisibility.
            class_4286 en = class_4286.method_54787(class_2561.method_43473(), field_22793)
                    .method_54789(enX + 3, ry + 2).method_54794(enabled(t)).method_54788();
            method_37063(en);
            method_37063(tabLbl(nameX, ry + 1, 130, tierKey(t), TAB_BACKPACK));

            // Each field starts with the value stored in the config; save() reads the edited text
            // back from these same fields.
            class_342 rowsField  = tfTab(rowX,  ry, rows(t),                         2, TAB_BACKPACK);
            class_342 colsField  = tfTab(colX,  ry, cols(t),                         2, TAB_BACKPACK);
            class_342 slotsField = tfTab(slotX, ry, ArcaneBackpacksConfig.getUpgradeSlots(t), 2, TAB_BACKPACK);

            // Holds the row's widgets and top edge for save(), render and the tooltip check.
            rows.put(t, new Row(en, rowsField, colsField, slotsField, ry));
            y += 20;
        }
        // After seven rows y is py + 270, so the backdrop ends 2 px below the last row, at py +
        // 272.
        tBottom = y + 2;
    }

    // ── Preview tab ───────────────────────────────────────────────────────────

    private void buildPreviewTab() {
        int left = px + 8;
        int y    = py + 10;

        method_37063(sectionLabel(left, y, "arcanebackpacks.config.section.preview", TAB_PREVIEW));
        y += 18;

        // Checkboxes
        previewEnabled = cbTab(left + 4, y,
                "arcanebackpacks.config.preview_enabled",
                ArcaneBackpacksConfig.get().previewEnabled, TAB_PREVIEW);
        y += 22;

        previewAlwaysOn = cbTab(left + 4, y,
                "arcanebackpacks.config.preview_always_on",
                ArcaneBackpacksConfig.get().previewAlwaysOn, TAB_PREVIEW);
        y += 22;

        previewCompact = cbTab(left + 4, y,
                "arcanebackpacks.config.preview_compact",
                ArcaneBackpacksConfig.get().previewCompact, TAB_PREVIEW);
        y += 26;

        // Row size field
        // Text label then a text field beside it
        method_37063(tabLbl(left + 4, y + 2, 170, "arcanebackpacks.config.preview_row_size", TAB_PREVIEW));

        // Built inline rather than through tfTab: 40 by 20, without the 3-px inset, placed beside
        // its 170-wide label.
        previewRowSizeField = new class_342(field_22793,
                left + 180, y, 40, 20, class_2561.method_43473());
        previewRowSizeField.method_1880(2);
        previewRowSizeField.method_1852(String.valueOf(ArcaneBackpacksConfig.get().previewMaxRowSize));
        // False at first, since activeTab starts on the backpack tab; updateTabVisibility sets it
        // again whenever the tab changes.
        previewRowSizeField.field_22764 = (activeTab == TAB_PREVIEW);
        method_25429(previewRowSizeField);
        method_37063(previewRowSizeField);
        previewTabWidgets.add(previewRowSizeField);
    }

    // ── Widget helpers ────────────────────────────────────────────────────────

    // Labels are inactive buttons so they can be toggled like any other widget.
    private class_4185 sectionLabel(int x, int y, String key, int tab) {
        // The press action is empty and the widget is made inactive, so it only shows the bold
        // heading text.
        class_4185 w = class_4185.method_46430(
                class_2561.method_43471(key).method_27695(class_124.field_1068, class_124.field_1067), b -> {})
                .method_46434(x, y, 300, 14).method_46431();
        w.field_22763 = false;
        w.field_22764 = (activeTab == tab);
        // Any tab other than TAB_BACKPACK goes into the preview list; the same rule holds in the
        // other helpers.
        if (tab == TAB_BACKPACK) backpackTabWidgets.add(w);
        else                     previewTabWidgets.add(w);
        return w;
    }

    private class_4185 tabLbl(int x, int y, int w, String key, int tab) {
        // Unlike sectionLabel, the caller sets the width, which sizes the header cells and the
        // 130-wide tier names differently.
        class_4185 label = class_4185.method_46430(
                class_2561.method_43471(key).method_27692(class_124.field_1054), b -> {})
                .method_46434(x, y, w, 16).method_46431();
        label.field_22763 = false;
        label.field_22764 = (activeTab == tab);
        if (tab == TAB_BACKPACK) backpackTabWidgets.add(label);
        else                     previewTabWidgets.add(label);
        return label;
    }

    /**
     * Unlike tfTab, this passes the widget to method_37063, so the parent render call draws it.
     */
    private class_4286 cbTab(int x, int y, String key, boolean v, int tab) {
        class_4286 w = class_4286.method_54787(class_2561.method_43471(key), field_22793)
                .method_54789(x, y).method_54794(v).method_54788();
        w.field_22764 = (activeTab == tab);
        method_37063(w);
        if (tab == TAB_BACKPACK) backpackTabWidgets.add(w);
        else                     previewTabWidgets.add(w);
        return w;
    }

    // Text fields are only selectable children; render() draws them itself.
    private class_342 tfTab(int x, int y, int val, int len, int tab) {
        // The 3-px offset and 16-px height keep the field inside its 20-px table row.
        class_342 f = new class_342(field_22793,
                x + 3, y + 3, 42, 16, class_2561.method_43473());
        f.method_1880(len); f.method_1852(Integer.toString(val));
        f.field_22764 = (activeTab == tab);
        method_25429(f);
        if (tab == TAB_BACKPACK) backpackTabWidgets.add(f);
        else                     previewTabWidgets.add(f);
        return f;
    }

    // ── Tab switching ─────────────────────────────────────────────────────────

    private void switchTab(int tab) {
        // The only state a tab switch changes; widgets are kept, so typed text and checkbox state
        // survive switching.
        activeTab = tab;
        updateTabVisibility();
    }

    private void updateTabVisibility() {
        // Disable the active tab's button so it reads as selected.
        tabBackpack.field_22763 = (activeTab != TAB_BACKPACK);
        tabPreview.field_22763  = (activeTab != TAB_PREVIEW);

        boolean bp = (activeTab == TAB_BACKPACK);
        boolean pv = (activeTab == TAB_PREVIEW);

        // Only list entries that are class_339 get their flag set; anything else in the lists is
        // left alone.
        for (var w : backpackTabWidgets)
            if (w instanceof class_339 cw) cw.field_22764 = bp;
        for (var w : previewTabWidgets)
            if (w instanceof class_339 cw) cw.field_22764 = pv;

        // Row checkboxes aren't in the tab lists, so sync them separately.
        for (Row r : rows.values()) r.en.field_22764 = bp;
    }

    // ── Save ──────────────────────────────────────────────────────────────────

    private void save() {
        // Writes go into the same object get() returns, so the fallbacks read below still see
        // values from before this save.
        ArcaneBackpacksConfig c = ArcaneBackpacksConfig.get();

        c.allowBagInBag         = allowBagInBag.method_20372();
        c.keepBackpacksOnDeath  = keepOnDeath.method_20372();
        c.canBackpacksBurn      = canBurn.method_20372();
        c.previewEnabled        = previewEnabled.method_20372();
        c.previewAlwaysOn       = previewAlwaysOn.method_20372();
        c.previewCompact        = previewCompact.method_20372();
        // Row size uses literal bounds 1..9; unreadable text keeps the stored value, itself
        // clamped.
        c.previewMaxRowSize     = clamp(previewRowSizeField.method_1882(), 1, 9, c.previewMaxRowSize);

        // EnumMap iteration follows enum declaration order, not ORDER; each tier is handled
        // independently, so order does not change the result.
        for (Map.Entry<BackpackType, Row> e : rows.entrySet()) {
            BackpackType t = e.getKey(); Row r = e.getValue();
            setEnabled(t, r.en.method_20372());
            // The fallback rows(t) is read before setRows writes, so bad input keeps the value
            // from before this save.
            setRows(t,    clamp(r.rowsField.method_1882(), MIN_ROWS, MAX_ROWS, rows(t)));
            setCols(t,    clamp(r.colsField.method_1882(), MIN_COLS, MAX_COLS, cols(t)));
            // Upgrade slots accept 0, unlike rows and columns: "9" becomes 7 and "-1" becomes 0.
            setUpgSlots(t,clamp(r.slotsField.method_1882(), 0, 7,
                    ArcaneBackpacksConfig.getUpgradeSlots(t)));
        }
        // Persists once, after every field is assigned, and only then goes back to the parent.
        ArcaneBackpacksConfig.save();
        class_310.method_1551().method_1507(parent);
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        // Panel fill, four 1-px border edges, then an 18-px header band with a 1-px line along its
        // bottom.
        g.method_25294(px, py, px + pw, py + ph, 0xF0101018);
        g.method_25294(px, py, px+pw, py+1, 0xFF4455BB);
        g.method_25294(px, py+ph-1, px+pw, py+ph, 0xFF4455BB);
        g.method_25294(px, py, px+1, py+ph, 0xFF4455BB);
        g.method_25294(px+pw-1, py, px+pw, py+ph, 0xFF4455BB);
        g.method_25294(px, py, px+pw, py+18, 0xFF1A1A3A);
        g.method_25294(px, py+17, px+pw, py+18, 0xFF4455BB);

        if (activeTab == TAB_BACKPACK) {
            // tTop is still 0 if the backpack tab has not been built, so the table backdrop is
            // skipped.
            if (tTop > 0) {
                g.method_25294(px+8, tTop, tRight, tBottom, 0xFF0C0C1C);
                g.method_25294(px+8, tTop, tRight, tTop+20, 0xFF181832);
                g.method_25294(px+8, tTop+19, tRight, tTop+20, 0xFF4455CC);
                for (BackpackType t : ORDER) {
                    Row r = rows.get(t); if (r == null) continue;
                    g.method_25294(px+9, r.y, tRight-1, r.y+20, 0xFF0F0F1E);
                    // A 2-px strip on each row's left; OR-ing 0xFF000000 fills the top byte that
                    // tint() leaves zero.
                    g.method_25294(px+9, r.y, px+11, r.y+20, 0xFF000000 | tint(t));
                    // Draws each tier's item at the icon column, 2 px into the row, the same box
                    // the tooltip test uses.
                    g.method_51427(new class_1799(t.getItem()), iconX, r.y+2);
                }
            }
            // The text fields share one visibility flag per row, so checking rowsField stands in for
            // all three.
            for (Row r : rows.values()) {
                if (!r.rowsField.field_22764) continue;
                r.rowsField.method_25394(g, mx, my, delta);
                r.colsField.method_25394(g, mx, my, delta);
                r.slotsField.method_25394(g, mx, my, delta);
            }
        }

        // The null check covers a render before init has built the field.
        if (activeTab == TAB_PREVIEW && previewRowSizeField != null && previewRowSizeField.field_22764)
            previewRowSizeField.method_25394(g, mx, my, delta);

        // Called after the manual drawing so the widgets it draws sit on top of the backdrop and
        // table.
        super.method_25394(g, mx, my, delta);

        // Filled only while the backpack tab shows and the cursor is over a tier icon.
        List<class_2561> tip = new ArrayList<>();
        if (activeTab == TAB_BACKPACK) {
            for (BackpackType t : ORDER) {
                Row r = rows.get(t);
                // The visibility flag of rowsField keeps the tooltip off while the preview tab
                // hides the table.
                if (r != null && r.rowsField.field_22764 && in(mx, my, iconX, r.y+2, 16, 16)) {
                    tip.add(class_2561.method_43471(tierKey(t)).method_27692(class_124.field_1068));
                    tip.add(class_2561.method_43469("arcanebackpacks.config.tooltip.current_size",
                            rows(t), cols(t)));
                    // Only the first hovered tier in ORDER adds lines, so the tooltip never lists
                    // two tiers.
                    break;
                }
            }
        }
        // Drawn last so it appears above every widget.
        if (!tip.isEmpty()) g.method_51434(field_22793, tip, mx, my);
    }

    @Override public boolean method_25422() { return true; }
    /**
     * Returns to the parent the same way save() does, but copies nothing from the widgets into the
     * config.
     */
    @Override public void method_25419() { class_310.method_1551().method_1507(parent); }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static boolean in(int mx, int my, int x, int y, int w, int h) {
        // Half-open bounds: with x = 10 and w = 16, mx 10 to 25 hits and 26 misses.
        return mx >= x && mx < x+w && my >= y && my < y+h;
    }
    /**
     * Parses trimmed text and clamps it to lo..hi; any parse failure gives fallback, also
     * clamped. Example: "12" with 1..9 gives 9, "abc" with fallback 4 gives 4.
     */
    private static int clamp(String s, int lo, int hi, int fallback) {
        // Trimming lets " 5 " parse as 5; a null string throws inside the try and also yields the
        // clamped fallback, so "-3" with 0..7 gives 0.
        try { return Math.max(lo, Math.min(hi, Integer.parseInt(s.trim()))); }
        catch (Exception e) { return Math.max(lo, Math.min(hi, fallback)); }
    }

    /**
     * The default branch covers OBSIDIAN and any constant not listed; the other getters, setters
     * and helpers below use the same layout.
     */
    private static boolean enabled(BackpackType t) {
        ArcaneBackpacksConfig c = ArcaneBackpacksConfig.get();
        return switch (t) {
            case BASIC    -> c.basicEnable;    case IRON    -> c.ironEnable;
            case COPPER   -> c.copperEnable;   case GOLD    -> c.goldEnable;
            case SILVER   -> c.silverEnable;   case DIAMOND -> c.diamondEnable;
            default       -> c.obsidianEnable;
        };
    }
    /**
     * Shares its name with the rows map but reads the stored config value, used for initial text,
     * fallbacks and the tooltip.
     */
    private static int rows(BackpackType t) {
        ArcaneBackpacksConfig c = ArcaneBackpacksConfig.get();
        return switch (t) {
            case BASIC    -> c.basicRows;    case IRON    -> c.ironRows;
            case COPPER   -> c.copperRows;   case GOLD    -> c.goldRows;
            case SILVER   -> c.silverRows;   case DIAMOND -> c.diamondRows;
            default       -> c.obsidianRows;
        };
    }
    private static int cols(BackpackType t) {
        ArcaneBackpacksConfig c = ArcaneBackpacksConfig.get();
        return switch (t) {
            case BASIC    -> c.basicColumns;    case IRON    -> c.ironColumns;
            case COPPER   -> c.copperColumns;   case GOLD    -> c.goldColumns;
            case SILVER   -> c.silverColumns;   case DIAMOND -> c.diamondColumns;
            default       -> c.obsidianColumns;
        };
    }
    /**
     * The setters change the singleton only; nothing is written out until
     * ArcaneBackpacksConfig.save().
     */
    private static void setEnabled(BackpackType t, boolean v) {
        ArcaneBackpacksConfig c = ArcaneBackpacksConfig.get();
        switch (t) {
            case BASIC -> c.basicEnable = v;    case IRON -> c.ironEnable = v;
            case COPPER -> c.copperEnable = v;  case GOLD -> c.goldEnable = v;
            case SILVER -> c.silverEnable = v;  case DIAMOND -> c.diamondEnable = v;
            default -> c.obsidianEnable = v;
        }
    }
    private static void setRows(BackpackType t, int v) {
        ArcaneBackpacksConfig c = ArcaneBackpacksConfig.get();
        switch (t) {
            case BASIC -> c.basicRows = v;      case IRON -> c.ironRows = v;
            case COPPER -> c.copperRows = v;    case GOLD -> c.goldRows = v;
            case SILVER -> c.silverRows = v;    case DIAMOND -> c.diamondRows = v;
            default -> c.obsidianRows = v;
        }
    }
    private static void setCols(BackpackType t, int v) {
        ArcaneBackpacksConfig c = ArcaneBackpacksConfig.get();
        switch (t) {
            case BASIC -> c.basicColumns = v;   case IRON -> c.ironColumns = v;
            case COPPER -> c.copperColumns = v; case GOLD -> c.goldColumns = v;
            case SILVER -> c.silverColumns = v; case DIAMOND -> c.diamondColumns = v;
            default -> c.obsidianColumns = v;
        }
    }
    private static void setUpgSlots(BackpackType t, int v) {
        ArcaneBackpacksConfig c = ArcaneBackpacksConfig.get();
        switch (t) {
            case BASIC -> c.basicUpgradeSlots = v;     case IRON -> c.ironUpgradeSlots = v;
            case COPPER -> c.copperUpgradeSlots = v;   case GOLD -> c.goldUpgradeSlots = v;
            case SILVER -> c.silverUpgradeSlots = v;   case DIAMOND -> c.diamondUpgradeSlots = v;
            default -> c.obsidianUpgradeSlots = v;
        }
    }
    /**
     * Translation keys for tier names, used in the table labels and as the tooltip's first line.
     */
    private static String tierKey(BackpackType t) {
        return switch (t) {
            case BASIC -> "arcanebackpacks.config.tier.basic";
            case IRON -> "arcanebackpacks.config.tier.iron";
            case COPPER -> "arcanebackpacks.config.tier.copper";
            case GOLD -> "arcanebackpacks.config.tier.gold";
            case SILVER -> "arcanebackpacks.config.tier.silver";
            case DIAMOND -> "arcanebackpacks.config.tier.diamond";
            default -> "arcanebackpacks.config.tier.obsidian";
        };
    }
    /**
     * Plain RGB values with no alpha byte; render adds full alpha before filling.
     */
    private static int tint(BackpackType t) {
        return switch (t) {
            case BASIC -> 0xB57D54; case IRON -> 0xD2D2D2; case COPPER -> 0xD88B57;
            case GOLD -> 0xF6D452; case SILVER -> 0xBFC9D4; case DIAMOND -> 0x77D4FF;
            default -> 0x8D6BFF;
        };
    }
}
