/*
 * Shows the backpack held in the given hand with a fixed list of upgrades, each with an Install or
 * Remove button. Init reads the held stack's upgrades to label every button and to fix, at that
 * moment, whether the button asks to install or to remove. Render reads the upgrades again to draw
 * the panel, names and installed marks, then lets super draw the buttons on top. A press sends the
 * hand's inventory index, the upgrade type and the wanted state to the server, then opens a new
 * UpgradeScreen whose init reads the held stack again.
 */
package com.brinevik.arcanebackpacks.screen;

import com.brinevik.arcanebackpacks.ArcaneBackpacks;
import com.brinevik.arcanebackpacks.packets.PacketUpgrade;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.brinevik.arcanebackpacks.upgrade.UpgradeType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class UpgradeScreen extends class_437 {

    private final class_1268 hand;

    /**
     * Pairs an upgrade with the translation key used for its displayed name.
     */
    private record UpgradeRow(UpgradeType type, String nameKey) {
    }

    /**
     * The array order is the on-screen order, and all layout scales with ROWS.length.
     */
    private static final UpgradeRow[] ROWS = {
            new UpgradeRow(UpgradeType.STACK_STARTER, "arcanebackpacks.upgrade.stack_starter"),
            new UpgradeRow(UpgradeType.STACK_TIER_1, "arcanebackpacks.upgrade.stack_tier_1"),
            new UpgradeRow(UpgradeType.STACK_TIER_2, "arcanebackpacks.upgrade.stack_tier_2"),
            new UpgradeRow(UpgradeType.STACK_TIER_3, "arcanebackpacks.upgrade.stack_tier_3"),
            new UpgradeRow(UpgradeType.STACK_TIER_4, "arcanebackpacks.upgrade.stack_tier_4"),
            new UpgradeRow(UpgradeType.STACK_OMEGA, "arcanebackpacks.upgrade.stack_omega"),
            new UpgradeRow(UpgradeType.REFILL_UPGRADE, "arcanebackpacks.upgrade.refill_upgrade"),
            new UpgradeRow(UpgradeType.MAGNET_UPGRADE, "arcanebackpacks.upgrade.magnet_upgrade"),
            new UpgradeRow(UpgradeType.VOID_UPGRADE, "arcanebackpacks.upgrade.void_upgrade"),
            new UpgradeRow(UpgradeType.VOID_UPGRADE_ADVANCED, "arcanebackpacks.upgrade.void_upgrade_advanced"),
    };

    public UpgradeScreen(class_1268 hand) {
        super(class_2561.method_43471("arcanebackpacks.upgrade_screen.title"));
        this.hand = hand;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        // Centres a block of ROWS.length*24+40 pixels; with 10 rows that is 280, so the top sits
        // 140 above the middle.
        int panelTop = this.field_22790 / 2 - (ROWS.length * 24 + 40) / 2;

        for (int i = 0; i < ROWS.length; i++) {
            UpgradeRow row = ROWS[i];
            // Rows are 24px apart and start 22px below the top, leaving room for the title and
            // backpack name.
            int y = panelTop + 22 + i * 24;

            class_1799 backpack = this.field_22787.field_1724.method_5998(this.hand);
            BackpackUpgrades upgrades = UpgradeRegistry.getUpgrades(backpack);
            boolean installed = upgrades.has(row.type);
            // Highlight Install only when not installed, installable AND the player has the item
            boolean canAdd = !installed
                    && UpgradeRegistry.canInstall(backpack, row.type)
                    && playerHasUpgradeItem(row.type);

            class_2561 btnText = installed
                    ? class_2561.method_43470("Remove").method_27692(class_124.field_1061)
                    : class_2561.method_43470("Install")
                            .method_27692(canAdd ? class_124.field_1060 : class_124.field_1063);

            this.method_37063(class_4185.method_46430(btnText, b -> {
                // Sends the player-inventory index of the hand's stack: the selected hotbar slot,
                // or 40 for the off hand.
                int slot = this.hand == class_1268.field_5808
                        ? this.field_22787.field_1724.method_31548().field_7545 : 40;
                ArcaneBackpacks.CHANNEL.sendToServer(
                        new PacketUpgrade(slot, row.type, !installed));
                // Reopening rebuilds every button, so labels and actions reflect the stack as read
                // by the new init.
                class_310.method_1551().method_1507(new UpgradeScreen(this.hand));
            }).method_46434(cx + 62, y, 68, 18).method_46431());
        }

        // Placed 6px below the last row; it opens no screen, like the Escape handler.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.back"),
                b -> this.field_22787.method_1507(null)).method_46434(
                        cx - 34, panelTop + 22 + ROWS.length * 24 + 6, 68, 18)
                .method_46431());
    }

    // -------------------------------------------------------------------------

    /** Returns true if the player's inventory contains the item needed for this upgrade. */
    private boolean playerHasUpgradeItem(UpgradeType type) {
        // Accepts any slot holding the upgrade's item, in any count, comparing only the item and
        // not other stack data.
        class_1792 target = UpgradeRegistry.upgradeTypeToItem(type);
        class_1661 inv = this.field_22787.field_1724.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            if (!inv.method_5438(i).method_7960() && inv.method_5438(i).method_7909() == target)
                return true;
        }
        return false;
    }

    // -------------------------------------------------------------------------
    // Render
    // -------------------------------------------------------------------------
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        int cx = this.field_22789 / 2;
        // Must match the formula in init so the drawn rows line up with the buttons created there.
        int panelTop = this.field_22790 / 2 - (ROWS.length * 24 + 40) / 2;
        int panelW = 270;
        // 12px taller than the block used for centring; with 10 rows the panel is 292px high.
        int panelH = ROWS.length * 24 + 52;
        int px = cx - panelW / 2;

        ctx.method_25294(px, panelTop, px + panelW, panelTop + panelH, 0xCC101010);
        ctx.method_25294(px, panelTop, px + panelW, panelTop + 1, 0xFF888888);
        ctx.method_25294(px, panelTop + panelH - 1, px + panelW, panelTop + panelH, 0xFF888888);
        ctx.method_25294(px, panelTop, px + 1, panelTop + panelH, 0xFF888888);
        ctx.method_25294(px + panelW - 1, panelTop, px + panelW, panelTop + panelH, 0xFF888888);

        ctx.method_27534(this.field_22793, this.field_22785, cx, panelTop + 7, 0xFFFFFFFF);
        class_2561 bpName = this.field_22787.field_1724.method_5998(this.hand).method_7964();
        ctx.method_27534(this.field_22793,
                bpName.method_27661().method_27692(class_124.field_1054), cx, panelTop + 16, 0xFFFFFFFF);

        class_1799 backpack = this.field_22787.field_1724.method_5998(this.hand);
        BackpackUpgrades upgrades = UpgradeRegistry.getUpgrades(backpack);

        for (int i = 0; i < ROWS.length; i++) {
            UpgradeRow row = ROWS[i];
            int y = panelTop + 22 + i * 24;
            boolean installed = upgrades.has(row.type);

            // Each row band spans from 1px above to 1px below the 18px button and is tinted
            // differently when the upgrade is installed.
            ctx.method_25294(px + 4, y - 1, px + panelW - 4, y + 19,
                    installed ? 0x3300AA33 : 0x22FFFFFF);
            ctx.method_51427(new class_1799(UpgradeRegistry.upgradeTypeToItem(row.type)), px + 8, y + 1);

            class_2561 name = class_2561.method_43471(row.nameKey)
                    .method_27692(installed ? class_124.field_1075 : class_124.field_1068);
            ctx.method_27535(this.field_22793, name, px + 30, y + 5, 0xFFFFFFFF);

            // The check mark is placed right after the name, using the font's measured width of
            // the name.
            if (installed) {
                ctx.method_27535(this.field_22793,
                        class_2561.method_43470(" \u2714").method_27692(class_124.field_1060),
                        px + 30 + this.field_22793.method_27525(name), y + 5, 0xFFFFFFFF);
            }
        }

        // Call super.render() - this is what actually renders the buttons
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // 256 = escape key
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            // Closes the same way as the Back button; other keys go to the base handler.
            this.field_22787.method_1507(null);
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25422() {
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
