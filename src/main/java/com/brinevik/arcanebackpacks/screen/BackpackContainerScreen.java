/*
 * Draws and drives the screen for an open backpack: a chest background sized to the bag's row
 * count, an upgrade sidebar with filter and void configuration buttons, a water, lava and XP tank
 * panel, abbreviated labels for large stack counts, a clickable title, and a tooltip that previews
 * a hovered backpack's contents. Init works out screen-space anchors for the title, sidebar and
 * tank bars, and both rendering and click handling reuse them, so the areas that react to clicks
 * match what was drawn. The two button-hover flags are written while rendering and read by the
 * click and outside-bounds handlers, so they reflect the last frame drawn. Tank clicks go to the
 * server as PacketTankInteract packets with a numeric mode. On init and on close, copies of the
 * bag's stacks are stored in PreviewCache under the inventory index.
 */
package com.brinevik.arcanebackpacks.screen;

import com.brinevik.arcanebackpacks.ArcaneBackpacks;
import com.brinevik.arcanebackpacks.ArcaneBackpacksClient;
import com.brinevik.arcanebackpacks.ArcaneBackpacksConfig;
import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.block.BackpackBlockEntity;
import com.brinevik.arcanebackpacks.client.BackpackTooltipData;
import com.brinevik.arcanebackpacks.client.PreviewCache;
import com.brinevik.arcanebackpacks.packets.PacketTankInteract;
import com.brinevik.arcanebackpacks.tank.BackpackTank;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.FilterSettings;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.brinevik.arcanebackpacks.upgrade.UpgradeType;
import com.brinevik.arcanebackpacks.upgrade.VoidSettings;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketsApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidConstants;
import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3545;
import net.minecraft.class_465;

import org.lwjgl.glfw.GLFW;

public class BackpackContainerScreen extends class_465<BackpackContainer> {
    /**
     * Vanilla 54-slot chest texture. The background draws only three parts of it: the header
     * strip, one 18-px row band repeated per row, and the 96-px player-inventory band.
     */
    private static final class_2960 CHEST_TEXTURE =
            class_2960.method_60656("textures/gui/container/generic_54.png");

    /**
     * Title anchors in screen coordinates, set in init. titleW is the bag name's pixel width,
     * which sizes the hover box and the underline and places the upgrade marker after the name.
     */
    private int titleScreenX;
    private int titleScreenY;
    private int titleW;

    /**
     * Sidebar anchors, set in init. Upgrade slot frames stack down from sidebarScreenY in 22-px
     * steps, and sidebarTankY is the top edge of the tank bars.
     */
    private int sidebarScreenX;
    private int sidebarScreenY;
    private int sidebarTankY;

    /**
     * Set only while the matching button is drawn in renderSidebarOverlay, so each flag keeps its
     * value from the last frame in which that button existed.
     */
    private boolean filterBtnHovered = false;
    private boolean voidBtnHovered   = false;

    /**
     * Resolves the stack that carries the tank and upgrade data. For a placed bag (blockPos set)
     * it uses the block entity's stack, falling back to sourceStack and then to the empty stack.
     * Otherwise it reads the player inventory at bagSlot, then searches worn trinkets. It ends in
     * the empty stack rather than null, which lets callers test emptiness directly.
     */
    public class_1799 getBackpackForTank() {
        if (this.field_2797.blockPos != null) {
            class_2338 bp = this.field_2797.blockPos;
            if (field_22787.field_1687 != null) {
                class_2586 be = field_22787.field_1687.method_8321(bp);
                // An empty stack in the block entity is reported as the shared empty stack instead
                // of being returned itself.
                if (be instanceof BackpackBlockEntity bpe)
                    return bpe.backpackStack.method_7960() ? class_1799.field_8037 : bpe.backpackStack;
            }
            // Reached when there is no world or the block at blockPos is not a backpack block
            // entity.
            return this.field_2797.sourceStack != null
                    ? this.field_2797.sourceStack
                    : class_1799.field_8037;
        }
        // A negative bagSlot marks a bag that is not in the player inventory. The upper bound
        // keeps a stale index from reading past the inventory.
        int slot = this.field_2797.bagSlot;
        if (slot >= 0 && slot < field_22787.field_1724.method_31548().method_5439())
            return field_22787.field_1724.method_31548().method_5438(slot);
        // otherwise look for a backpack worn in a trinket slot
        try {
            // The first equipped BackpackItem found is returned. Any exception from the trinket
            // lookup is swallowed, so a failure falls through to the empty stack.
            Optional<TrinketComponent> opt = TrinketsApi.getTrinketComponent(field_22787.field_1724);
            if (opt.isPresent()) {
                for (class_3545<SlotReference, class_1799> pair : opt.get().getAllEquipped()) {
                    if (pair.method_15441().method_7909() instanceof BackpackItem)
                        return pair.method_15441();
                }
            }
        } catch (Exception ignored) {
        }
        return class_1799.field_8037;
    }

    /**
     * Writes a tank received from the server onto sourceStack. A null or empty tank removes the
     * component instead of storing an empty one. Nothing happens when there is no source stack or
     * the tank component type is not registered.
     */
    public void applyTankSync(BackpackTank tank) {
        class_1799 src = this.field_2797.sourceStack;
        if (src != null && !src.method_7960() && ArcaneBackpacks.TANK_COMPONENT != null) {
            if (tank != null && !tank.isEmpty()) src.method_57379(ArcaneBackpacks.TANK_COMPONENT, tank);
            else src.method_57381(ArcaneBackpacks.TANK_COMPONENT);
        }
    }

    /**
     * The container's bagName is passed to the base class in place of the title argument. Height
     * is 114 + rows × 18, so 6 rows give 222, the full chest texture, and 3 rows give 168. The
     * player-inventory label sits 94 px above the bottom edge: 128 for 6 rows.
     */
    public BackpackContainerScreen(BackpackContainer container, class_1661 inv, class_2561 title) {
        super(container, inv, container.bagName);
        this.field_2779 = 114 + container.type.getRows() * 18;
        this.field_25270 = this.field_2779 - 94;
    }

    @Override
    protected void method_25426() {
        // The base init must run first, because it sets up the fields that the anchor math below
        // depends on.
        super.method_25426();
        BackpackContainer c = this.field_2797;
        if (c != null && c.inventory != null) {
            // Each stack is copied, so later changes to the live inventory do not alter the cached
            // preview until the next snapshot.
            List<class_1799> snap = new ArrayList<>();
            for (int i = 0; i < c.inventory.method_5439(); i++)
                snap.add(c.inventory.method_5438(i).method_7972());
            PreviewCache.put(c.inventory.getInventoryIndex(), snap);
        }

        // Same centering formula as the background renderer, so the anchors line up with the drawn
        // texture.
        int bgX = (field_22789 - this.field_2792) / 2;
        int bgY = (field_22790 - this.field_2779) / 2;
        this.titleW       = this.field_22793.method_27525(this.field_2797.bagName);
        this.titleScreenX = bgX + 8;
        this.titleScreenY = bgY + 6;

        // The sidebar starts 26 px left of the background. Its 18-px slots span bgX−26 to bgX−8,
        // inside the panel drawn from bgX−30 to bgX−4.
        this.sidebarScreenX = bgX - 26;
        this.sidebarScreenY = bgY + 8;
        this.sidebarTankY   = sidebarScreenY + 4;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Order sets layering. The dimmed backdrop comes first, the base pass draws the
        // background, slots and items, the count labels then sit above the items, and the tooltip
        // comes last so it stays on top of everything.
        method_25420(ctx, mouseX, mouseY, delta);
        super.method_25394(ctx, mouseX, mouseY, delta);
        renderFormattedCounts(ctx);
        renderSidebarOverlay(ctx, mouseX, mouseY);
        renderTankPanel(ctx, mouseX, mouseY);
        renderTitleOverlay(ctx, mouseX, mouseY);
        method_2380(ctx, mouseX, mouseY);
    }

    /**
     * Labels only the first getSlots() handler slots, which are the bag's own slots, and only when
     * a count exceeds 999. With Shift held the exact count is shown. The label is right-aligned to
     * the 16-px icon, and a black copy offset 1 px down and right serves as a shadow. For example,
     * 1500 shows as "1k" drawn at sx + 16 − width("1k").
     */
    private void renderFormattedCounts(class_332 ctx) {
        boolean shift = ArcaneBackpacksClient.SHIFT_HELD;
        int bpSlots = this.field_2797.type.getSlots();

        for (int i = 0; i < bpSlots && i < this.field_2797.field_7761.size(); i++) {
            class_1735 slot = this.field_2797.field_7761.get(i);
            class_1799 stack = slot.method_7677();
            int count = stack.method_7947();
            // Counts up to 999 are left to the vanilla slot renderer. Larger ones are hidden there
            // by method_2385, so they are drawn only here.
            if (stack.method_7960() || count <= 999) continue;

            String label = shift ? String.valueOf(count) : fmtCount(count);
            int sx = this.field_2776 + slot.field_7873;
            int sy = this.field_2800 + slot.field_7872;
            int tw = this.field_22793.method_1727(label);
            ctx.method_51433(this.field_22793, label, sx + 16 - tw + 1, sy + 10, 0xFF000000, false);
            ctx.method_51433(this.field_22793, label, sx + 16 - tw,     sy +  9, 0xFFFFFFFF, false);
        }
    }

    /**
     * For counts above 999 the stack is set to 1 during the base slot draw so no vanilla count
     * text appears, then the real count is put back. renderFormattedCounts later draws the label
     * over the icon.
     */
    @Override
    protected void method_2385(class_332 ctx, class_1735 slot, int mouseX, int mouseY) {
        class_1799 stack = slot.method_7677();
        int realCount = stack.method_7947();
        if (realCount > 999) stack.method_7939(1);
        super.method_2385(ctx, slot, mouseX, mouseY);
        if (realCount > 999) stack.method_7939(realCount);
    }

    /**
     * Integer division truncates: 1500 gives "1k", 999999 gives "999k", and 2500000 gives "2M". It
     * is only reached for counts above 999.
     */
    private static String fmtCount(int n) {
        return n >= 1_000_000 ? (n / 1_000_000) + "M" : (n / 1_000) + "k";
    }

    /**
     * Draws nothing when the upgrades component type is absent. The filter and void buttons sit
     * above the sidebar top; they are 20 px tall and spaced 24 px apart, which leaves a 4 px gap
     * between them when both are shown.
     */
    private void renderSidebarOverlay(class_332 ctx, int mouseX, int mouseY) {
        if (UpgradeRegistry.UPGRADES_COMPONENT == null) return;
        boolean hasFilter    = hasFilterUpgrade();
        boolean hasVoidBtn   = hasVoidUpgrade();

        if (hasFilter) {
            int fbX = sidebarScreenX - 3;
            // filter button sits above the void button when both exist
            int fbY = hasVoidBtn ? sidebarScreenY - 56 : sidebarScreenY - 32;
            int fbW = 24, fbH = 20;
            // Half-open test: the button covers fbX to fbX+23 and fbY to fbY+19.
            boolean fbHov = mouseX >= fbX && mouseX < fbX + fbW && mouseY >= fbY && mouseY < fbY + fbH;
            filterBtnHovered = fbHov;
            // Frame style: dark fill, light top and left edges that turn blue when hovered, and
            // darker bottom and right edges.
            ctx.method_25294(fbX, fbY, fbX + fbW, fbY + fbH, 0xFF2C2C2C);
            ctx.method_25294(fbX, fbY,           fbX + fbW, fbY + 1,       fbHov ? 0xFF88AAFF : 0xFF888888);
            ctx.method_25294(fbX, fbY,           fbX + 1,   fbY + fbH,     fbHov ? 0xFF88AAFF : 0xFF888888);
            ctx.method_25294(fbX, fbY + fbH - 1, fbX + fbW, fbY + fbH,    0xFF444444);
            ctx.method_25294(fbX + fbW - 1, fbY, fbX + fbW, fbY + fbH,    0xFF444444);
            // If any advanced filter sits in an upgrade slot, the advanced icon wins even when a
            // basic one is present too.
            boolean isAdv = hasFilterUpgradeAdvanced();
            class_1799 filterIcon = isAdv
                    ? new class_1799(UpgradeRegistry.FILTER_UPGRADE_ADVANCED)
                    : new class_1799(UpgradeRegistry.FILTER_UPGRADE);
            ctx.method_51427(filterIcon, fbX + 4, fbY + 2);
            if (fbHov)
                ctx.method_51438(this.field_22793,
                        class_2561.method_43470("Configure Item Filter").method_27692(class_124.field_1075),
                        mouseX, mouseY);
        }

        if (hasVoidBtn) {
            int vbX = sidebarScreenX - 3;
            int vbY = sidebarScreenY - 32;
            int vbW = 24, vbH = 20;
            boolean vbHov = mouseX >= vbX && mouseX < vbX + vbW && mouseY >= vbY && mouseY < vbY + vbH;
            voidBtnHovered = vbHov;
            ctx.method_25294(vbX, vbY, vbX + vbW, vbY + vbH, 0xFF2C2C2C);
            ctx.method_25294(vbX, vbY,           vbX + vbW, vbY + 1,       vbHov ? 0xFFDD88FF : 0xFF888888);
            ctx.method_25294(vbX, vbY,           vbX + 1,   vbY + vbH,     vbHov ? 0xFFDD88FF : 0xFF888888);
            ctx.method_25294(vbX, vbY + vbH - 1, vbX + vbW, vbY + vbH,    0xFF444444);
            ctx.method_25294(vbX + vbW - 1, vbY, vbX + vbW, vbY + vbH,    0xFF444444);
            // Inline scan with the same rule as hasFilterUpgradeAdvanced: any advanced void
            // upgrade in a slot selects the advanced icon.
            boolean isAdvanced = false;
            for (int si = 0; si < this.field_2797.upgradeSlotCount; si++) {
                if (this.field_2797.upgradeSlotStart + si < this.field_2797.field_7761.size()) {
                    class_1799 us = this.field_2797.field_7761.get(this.field_2797.upgradeSlotStart + si).method_7677();
                    if (us.method_7909() == UpgradeRegistry.VOID_UPGRADE_ADVANCED) { isAdvanced = true; break; }
                }
            }
            class_1799 iconStack = isAdvanced
                    ? new class_1799(UpgradeRegistry.VOID_UPGRADE_ADVANCED)
                    : new class_1799(UpgradeRegistry.VOID_UPGRADE);
            ctx.method_51427(iconStack, vbX + 4, vbY + 2);
            if (vbHov)
                ctx.method_51438(this.field_22793,
                        class_2561.method_43470("Configure Void Filter").method_27692(class_124.field_1076),
                        mouseX, mouseY);
        }

        // The help tooltip appears only over empty upgrade slots, using an 18-px box every 22 px.
        // Slot 3 (i = 2), for example, covers sidebarScreenY+44 to +61. An index past the
        // handler's slot list counts as empty.
        int slotCount = this.field_2797.upgradeSlotCount;
        for (int i = 0; i < slotCount; i++) {
            int sy = sidebarScreenY + i * 22;

            boolean slotEmpty = (this.field_2797.upgradeSlotStart + i >= this.field_2797.field_7761.size()) ||
                    this.field_2797.field_7761.get(this.field_2797.upgradeSlotStart + i).method_7677().method_7960();
            if (slotEmpty && mouseX >= sidebarScreenX && mouseX < sidebarScreenX + 18 && mouseY >= sy && mouseY < sy + 18) {
                List<class_2561> lines = new ArrayList<>();
                lines.add(class_2561.method_43470("Upgrade Slot " + (i + 1)).method_27692(class_124.field_1054));
                lines.add(class_2561.method_43470("Accepts any upgrade:").method_27692(class_124.field_1080));
                lines.add(class_2561.method_43470("\u2022 Stack: Starter/T1/T2/T3/T4/Omega (stackable)").method_27692(class_124.field_1063));
                lines.add(class_2561.method_43470("\u2022 Refill  \u2022 Tank I/II/III").method_27692(class_124.field_1063));
                lines.add(class_2561.method_43470("\u2022 Magnet  \u2022 Void / Advanced Void").method_27692(class_124.field_1063));
                lines.add(class_2561.method_43470("\u2022 Filter  \u2022 Advanced Filter").method_27692(class_124.field_1063));
                lines.add(class_2561.method_43470("Multiple stack upgrades allowed per backpack.").method_27692(class_124.field_1063));
                ctx.method_51434(this.field_22793, lines, mouseX, mouseY);
            }
        }
    }

    /**
     * Reads the player inventory slot; when bagSlot is negative (a worn or placed bag) or no
     * player is present, it returns the bag getBackpackForTank finds.
     */
    private class_1799 getBackpackItemStack() {
        if (this.field_2797.bagSlot >= 0 && field_22787 != null && field_22787.field_1724 != null)
            return field_22787.field_1724.method_31548().method_5438(this.field_2797.bagSlot);
        return getBackpackForTank();
    }

    /**
     * Redraws the bag name in white while hovered and dark gray otherwise. On hover it also draws
     * a 1-px underline just below the 9-px text line and a click-to-rename tooltip from a
     * translation key.
     */
    private void renderTitleOverlay(class_332 ctx, int mouseX, int mouseY) {
        boolean hover = isHoveringTitle(mouseX, mouseY);
        ctx.method_51439(this.field_22793, this.field_2797.bagName,
                titleScreenX, titleScreenY, hover ? 0xFFFFFFFF : 0xFF404040, false);

        if (hover) {
            ctx.method_25294(titleScreenX, titleScreenY + 9, titleScreenX + titleW, titleScreenY + 10, 0xFFAAAAAA);
            ctx.method_51438(this.field_22793,
                    class_2561.method_43471("arcanebackpacks.screen.click_to_rename")
                            .method_27692(class_124.field_1080),
                    mouseX, mouseY);
        }

        // The star marker after the name depends on the stack's upgrades component, not on the
        // upgrade slots, and is drawn only when that component lists at least one upgrade.
        if (UpgradeRegistry.UPGRADES_COMPONENT != null) {
            class_1799 bp = getBackpackForTank();
            if (!bp.method_7960() && !UpgradeRegistry.getUpgrades(bp).upgrades().isEmpty()) {
                ctx.method_51439(this.field_22793,
                        class_2561.method_43470(" \u2726").method_27692(class_124.field_1065),
                        titleScreenX + titleW, titleScreenY, 0xFFFFFFFF, false);
            }
        }
    }

    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {
        // Draws the texture in three slices: the 17-px header, one band per row from texture y 17,
        // and the bottom 96 px from texture y 126. With 6 rows the bottom band starts at y + 125.
        int rows = this.field_2797.type.getRows();
        int x = (field_22789 - this.field_2792) / 2;
        int y = (field_22790 - this.field_2779) / 2;

        ctx.method_25290(class_10799.field_56883, CHEST_TEXTURE,
                x, y, 0f, 0f, this.field_2792, 17, 256, 256);
        for (int row = 0; row < rows; row++)
            ctx.method_25290(class_10799.field_56883, CHEST_TEXTURE,
                    x, y + 17 + row * 18, 0f, 17f, this.field_2792, 18, 256, 256);
        ctx.method_25290(class_10799.field_56883, CHEST_TEXTURE,
                x, y + rows * 18 + 17, 0f, 126f, this.field_2792, 96, 256, 256);
        {
            // The panel top matches the background top. Its height is 8 (sidebarScreenY − y) +
            // count × 22 + 6, so 3 slots give 80. The buttons at sidebarScreenY−32 and −56 sit
            // above this panel.
            int panelX = sidebarScreenX - 4;
            int slotCountForPanel = this.field_2797.upgradeSlotCount;
            int panelY = y;
            int panelW = 26;
            int panelH = (sidebarScreenY - y) + slotCountForPanel * 22 + 6;
            ctx.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0xFF2C2C2C);
            ctx.method_25294(panelX, panelY,           panelX + panelW, panelY + 1,      0xFF888888);
            ctx.method_25294(panelX, panelY + panelH-1,panelX + panelW, panelY + panelH, 0xFF444444);
            ctx.method_25294(panelX, panelY,           panelX + 1,      panelY + panelH, 0xFF888888);
            ctx.method_25294(panelX + panelW-1, panelY,panelX + panelW, panelY + panelH, 0xFF444444);
        }
        int slotCountForSidebar = this.field_2797.upgradeSlotCount;
        // Only the slot frames are drawn here, as a dark fill with bevelled edges around a 16-px
        // near-black well. The items come from the handler slots in the base pass.
        for (int i = 0; i < slotCountForSidebar; i++) {
            int sx = sidebarScreenX;
            int sy = sidebarScreenY + i * 22;
            {
                ctx.method_25294(sx,   sy,   sx + 18, sy + 18, 0xFF373737);
                ctx.method_25294(sx,   sy,   sx + 18, sy + 1,  0xFF555555);
                ctx.method_25294(sx,   sy,   sx + 1,  sy + 18, 0xFF555555);
                ctx.method_25294(sx+1, sy+17,sx + 18, sy + 18, 0xFF888888);
                ctx.method_25294(sx+17,sy+1, sx + 18, sy + 18, 0xFF888888);
                ctx.method_25294(sx+1, sy+1, sx + 17, sy + 17, 0xFF141414);
            }
        }
    }

    /**
     * Returning false makes a click count as inside the window. Any x within 80 px left of the
     * background qualifies, whatever the y, which covers the sidebar and the tank bars (barsX =
     * bgX − 70). A hovered config button qualifies too.
     */
    @Override
    public boolean method_2381(double mx, double my, int bgX, int bgY) {
        if (filterBtnHovered || voidBtnHovered) return false;
        if (mx < bgX && mx > bgX - 80) return false;
        return super.method_2381(mx, my, bgX, bgY);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // Checks run in priority order: title rename, filter button, void button, tank bars, then
        // the base handler. Button 0 is the left mouse button in GLFW numbering. The rename screen
        // receives the name re-encoded with & codes.
        if (click.comp_4800().method_74228() == 0 &&
                isHoveringTitle((int) click.comp_4798(), (int) click.comp_4799())) {
            String currentRawName = getRawColorCodedName(this.field_2797.bagName);
            ArcaneBackpacksClient.openBackpackRenameScreen(
                    this.field_2797.bagSlot, currentRawName, this.field_2797.type,this.field_2797.blockPos);
            return true;
        }
        int imx = (int) click.comp_4798();
        int imy = (int) click.comp_4799();
        if (click.comp_4800().method_74228() == 0 && hasFilterUpgrade()) {
            // must match the render: fbY = hasVoidUpgrade() ? sidebarScreenY-56 : sidebarScreenY-32
            boolean hasVoid = hasVoidUpgrade();
            int fbX = sidebarScreenX - 3;
            int fbY = hasVoid ? sidebarScreenY - 56 : sidebarScreenY - 32;
            // The filter click area reaches 2 px past each drawn edge (fbX−2 to fbX+25), and the
            // hover flag also counts. The void button below relies only on its hover flag.
            if (filterBtnHovered || (imx >= fbX - 2 && imx < fbX + 26 && imy >= fbY - 2 && imy < fbY + 22)) {
                openFilterScreen();
                return true;
            }
        }
        if (hasVoidUpgrade() && click.comp_4800().method_74228() == 0 && voidBtnHovered) {
            openVoidFilterScreen();
            return true;
        }
        // The geometry must stay identical to renderTankPanel. With 3 upgrade slots, for example,
        // slotH = max(40, 66) = 66 and barsX = sidebarScreenX − 44. On water, left click sends
        // mode 0 and any other button sends 1. On lava the modes are 2 and 3.
        if (ArcaneBackpacks.TANK_COMPONENT != null) {
            int slot = this.field_2797.bagSlot;
            class_1799 bp = getBackpackForTank();
            if (!bp.method_7960() && UpgradeRegistry.getUpgrades(bp).tankTierMultiplier() > 0) {
                int slotH = Math.max(40, this.field_2797.upgradeSlotCount * 22);
                int barW = 10;
                int barGap = 3;
                int totalBarsW = barW * 3 + barGap * 2;
                int barsX = sidebarScreenX - totalBarsW - 8;
                int barsY = sidebarTankY;
                int btn = click.comp_4800().method_74228();

                if (imx >= barsX && imx < barsX + barW && imy >= barsY && imy < barsY + slotH) {
                    int mode = (btn == 0) ? 0 : 1;
                    ArcaneBackpacks.CHANNEL.sendToServer(new PacketTankInteract(slot, this.field_2797.blockPos, mode));
                    return true;
                }

                int lavaX = barsX + barW + barGap;
                if (imx >= lavaX && imx < lavaX + barW && imy >= barsY && imy < barsY + slotH) {
                    int mode = (btn == 0) ? 2 : 3;
                    ArcaneBackpacks.CHANNEL.sendToServer(new PacketTankInteract(slot, this.field_2797.blockPos, mode));
                    return true;
                }

                int xpX = barsX + (barW + barGap) * 2;
                if (imx >= xpX && imx < xpX + barW && imy >= barsY && imy < barsY + slotH) {
                    // Middle click on the XP bar sends no packet. It opens XpWithdrawScreen with
                    // this screen, the tank's stored XP and the player's XP value.
                    if (btn == 2) {
                        // middle click opens the XP dialog screen
                        BackpackTank currentTank =
                                bp.method_58695(ArcaneBackpacks.TANK_COMPONENT, BackpackTank.EMPTY);
                        int playerXp = this.field_22787.field_1724.field_7495;
                        this.field_22787.method_1507(
                                new XpWithdrawScreen(this, slot, this.field_2797.blockPos,
                                        currentTank.xpPoints(), playerXp));
                        return true;
                    }
                    // On the XP bar, left click sends mode 4 and any other non-middle button sends
                    // mode 6.
                    int mode = (btn == 0) ? 4 : 6;
                    ArcaneBackpacks.CHANNEL.sendToServer(new PacketTankInteract(slot, this.field_2797.blockPos, mode));
                    return true;
                }
            }
        }

        return super.method_25402(click, doubleClick);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Pressing the open-bag key while the screen is open closes the handled screen and
        // consumes the key press.
        if (ArcaneBackpacksClient.OPEN_BAG_KEY != null && ArcaneBackpacksClient.OPEN_BAG_KEY.method_1417(input)) {
            this.field_22787.field_1724.method_7346();
            return true;
        }
        return super.method_25404(input);
    }

    /**
     * Draws nothing unless the tank component type is registered, the stack is a BackpackItem and
     * its tank multiplier is above zero. Capacities come from the per-type bucket count in config
     * and the multiplier. Three 10-px bars with 3-px gaps sit 8 px left of the sidebar, with
     * letter labels 9 px above them.
     */
    private void renderTankPanel(class_332 ctx, int mouseX, int mouseY) {
        if (ArcaneBackpacks.TANK_COMPONENT == null) return;

        class_1799 bp = getBackpackForTank();
        if (bp.method_7960() || !(bp.method_7909() instanceof BackpackItem bpItem)) return;
        if (UpgradeRegistry.getUpgrades(bp).tankTierMultiplier() == 0) return;

        BackpackTank tank = bp.method_58695(ArcaneBackpacks.TANK_COMPONENT, BackpackTank.EMPTY);
        int buckets    = ArcaneBackpacksConfig.getTankBuckets(bpItem.type);
        int tankMult   = UpgradeRegistry.getUpgrades(bp).tankTierMultiplier();
        long fluidCap  = BackpackTank.getCapacity(buckets, tankMult);
        int  xpCap     = BackpackTank.getXpCapacity(buckets, tankMult);

        int slotH      = Math.max(40, this.field_2797.upgradeSlotCount * 22);
        int barW       = 10;
        int barGap     = 3;
        int totalBarsW = barW * 3 + barGap * 2;
        int barsX      = sidebarScreenX - totalBarsW - 8;
        int barsY      = sidebarTankY;

        renderBar(ctx, barsX,                               barsY, barW, slotH, tank.waterDroplets(), fluidCap, 0xFF2255DD, "Water");
        renderBar(ctx, barsX + barW + barGap,               barsY, barW, slotH, tank.lavaDroplets(),  fluidCap, 0xFFDD5500, "Lava");
        renderBar(ctx, barsX + (barW + barGap) * 2,         barsY, barW, slotH, tank.xpPoints(),      xpCap,    0xFF55DD00, "XP");

        int labelY = barsY - 9;
        ctx.method_51433(this.field_22793, "W", barsX + 2,                       labelY, 0xFF6699FF, true);
        ctx.method_51433(this.field_22793, "L", barsX + barW + barGap + 2,        labelY, 0xFFFF8833, true);
        ctx.method_51433(this.field_22793, "X", barsX + (barW + barGap) * 2 + 2, labelY, 0xFF88FF33, true);

        if (mouseX >= barsX && mouseX < barsX + totalBarsW &&
                mouseY >= barsY && mouseY < barsY + slotH) {
            List<class_2561> lines = new ArrayList<>();
            // The tooltip column is picked by x alone. Below barsX+10 shows water and below
            // barsX+26 shows lava, so both 3-px gaps show the lava tooltip, while clicks in the
            // gaps do nothing.
            if (mouseX < barsX + barW) {
                // Droplets are converted to millibuckets with integer division, using Fabric's
                // 81000 droplets per bucket. 81000 droplets give 1000 mB, and 40500 give 500.
                long mbAmt = tank.waterDroplets() * 1000L / FluidConstants.BUCKET;
                long mbCap = fluidCap * 1000L / FluidConstants.BUCKET;
                lines.add(class_2561.method_43470("Water").method_27692(class_124.field_1075));
                lines.add(class_2561.method_43470(mbAmt + " mB / " + mbCap + " mB").method_27692(class_124.field_1080));
                lines.add(class_2561.method_43470("Left-click with Water Bucket to fill").method_27692(class_124.field_1063));
                lines.add(class_2561.method_43470("Right-click with Empty Bucket to drain").method_27692(class_124.field_1063));
            } else if (mouseX < barsX + (barW + barGap) * 2) {
                long mbAmt = tank.lavaDroplets() * 1000L / FluidConstants.BUCKET;
                long mbCap = fluidCap * 1000L / FluidConstants.BUCKET;
                lines.add(class_2561.method_43470("Lava").method_27692(class_124.field_1065));
                lines.add(class_2561.method_43470(mbAmt + " mB / " + mbCap + " mB").method_27692(class_124.field_1080));
                lines.add(class_2561.method_43470("Left-click with Lava Bucket to fill").method_27692(class_124.field_1063));
                lines.add(class_2561.method_43470("Right-click with Empty Bucket to drain").method_27692(class_124.field_1063));
            } else {
                lines.add(class_2561.method_43470("Experience").method_27692(class_124.field_1060));
                lines.add(class_2561.method_43470(tank.xpPoints() + " XP / " + xpCap + " XP").method_27692(class_124.field_1080));
                lines.add(class_2561.method_43470("Left-click to deposit XP").method_27692(class_124.field_1063));
                lines.add(class_2561.method_43470("Right-click to withdraw all XP").method_27692(class_124.field_1063));
                lines.add(class_2561.method_43470("Middle-click to deposit/withdraw custom amount").method_27692(class_124.field_1063));
            }
            ctx.method_51434(this.field_22793, lines, mouseX, mouseY);
        }
    }

    /**
     * The fill grows from the bottom in proportion to amount / cap and is computed in long. It is
     * clamped to between 1 and h − 2, so any nonzero amount shows at least one pixel and an
     * overfull tank stays inside the frame. With h = 40 and a half-full tank the fill is 20 px.
     */
    private static void renderBar(class_332 ctx, int x, int y, int w, int h,
                                   long amount, long cap, int fillColor, String label) {
        ctx.method_25294(x, y, x + w, y + h, 0xFF111111);
        if (cap > 0 && amount > 0) {
            int fillH = (int) (h * amount / cap);
            fillH = Math.max(1, Math.min(fillH, h - 2));
            ctx.method_25294(x + 1, y + h - fillH - 1, x + w - 1, y + h - 1, fillColor);
        }
        ctx.method_25294(x, y,           x + w, y + 1,     0xFF888888);
        ctx.method_25294(x, y + h - 1,   x + w, y + h,     0xFF444444);
        ctx.method_25294(x, y,           x + 1, y + h,     0xFF888888);
        ctx.method_25294(x + w - 1, y, x + w, y + h,       0xFF444444);
    }

    /**
     * The bounds are inclusive, so the box is titleW+1 px wide and 10 px tall, which also takes in
     * the underline row.
     */
    private boolean isHoveringTitle(int mx, int my) {
        return mx >= titleScreenX && mx <= titleScreenX + titleW
                && my >= titleScreenY && my <= titleScreenY + 9;
    }

    /**
     * Rebuilds &-coded text from a styled name. Each non-empty segment gets its color code if the
     * color maps to a named formatting, so unnamed hex colors are dropped. It then gets &l, &o,
     * &n, &m or &k for each set flag, followed by the text. For example, gold bold "Bag" becomes
     * "&6&lBag". Null input returns "".
     */
    static String getRawColorCodedName(class_2561 nameText) {
        if (nameText == null) return "";
        StringBuilder sb = new StringBuilder();
        nameText.method_27658((style, segment) -> {
            if (segment == null || segment.isEmpty()) return Optional.empty();
            if (style.method_10973() != null) {
                class_124 formatting = class_124.method_533(style.method_10973().method_27721());
                if (formatting != null) {
                    sb.append('&').append(formatting.method_36145());
                }
            }
            if (Boolean.TRUE.equals(style.method_10984())) sb.append("&l");
            if (Boolean.TRUE.equals(style.method_10966()))  sb.append("&o");
            if (Boolean.TRUE.equals(style.method_10965()))  sb.append("&n");
            if (Boolean.TRUE.equals(style.method_10986()))  sb.append("&m");
            if (Boolean.TRUE.equals(style.method_10987()))  sb.append("&k");
            sb.append(segment);
            // Returning empty tells the visitor to keep going through all segments.
            return Optional.empty();
        }, class_2583.field_24360);
        return sb.toString();
    }

    @Override
    public void method_25432() {
        // Takes the same snapshot as init, so the preview cache holds the contents as they were
        // when the screen closed.
        super.method_25432();
        BackpackContainer c = this.field_2797;
        if (c != null && c.inventory != null) {
            List<class_1799> snap = new ArrayList<>();
            for (int i = 0; i < c.inventory.method_5439(); i++)
                snap.add(c.inventory.method_5438(i).method_7972());
            PreviewCache.put(c.inventory.getInventoryIndex(), snap);
        }
    }

    @Override
    protected void method_2380(class_332 ctx, int x, int y) {
        // Replaces the hovered tooltip for backpack items when previews are enabled and either
        // always on or Shift is held. The cached contents are found through the stack's inventory
        // id. A missing id or cache entry gives an empty preview, not a fallback to the vanilla
        // tooltip.
        class_1735 slot = this.field_2787;
        if (slot != null && !slot.method_7677().method_7960()
                && slot.method_7677().method_7909() instanceof BackpackItem bp) {
            ArcaneBackpacksConfig cfg = ArcaneBackpacksConfig.get();
            boolean show = cfg.previewEnabled && (cfg.previewAlwaysOn || isShiftHeld());
            if (show) {
                Integer invId = slot.method_7677().method_58694(BackpackItem.INVENTORY_ID);
                List<class_1799> preview = invId != null ? PreviewCache.get(invId) : null;
                if (preview == null) preview = Collections.emptyList();
                List<class_2561> lines = slot.method_7677().method_7950(
                        class_1792.class_9635.method_59528(this.field_22787 != null ? this.field_22787.field_1687 : null),
                        this.field_22787 != null ? this.field_22787.field_1724 : null,
                        class_1836.class_1837.field_41070);
                // The tooltip data carries the type's column count, which sets the grid layout of
                // the preview.
                BackpackTooltipData data = new BackpackTooltipData(preview, bp.getType().getColumns(), bp.getType());
                ctx.method_64038(this.field_22793, lines, Optional.of(data), x, y);
                return;
            }
        }
        super.method_2380(ctx, x, y);
    }

    /**
     * Polls GLFW directly on the game window, so either Shift key counts. This is separate from
     * the SHIFT_HELD flag used for the count labels.
     */
    private static boolean isShiftHeld() {
        long win = class_310.method_1551().method_22683().method_4490();
        return GLFW.glfwGetKey(win, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(win, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
    }

    /**
     * Scans only the handler's upgrade slot range and skips indexes past the slot list. It runs
     * every frame from rendering as well as on clicks.
     */
    private boolean hasFilterUpgrade() {
        for (int i = 0; i < this.field_2797.upgradeSlotCount; i++)
            if (this.field_2797.upgradeSlotStart + i < this.field_2797.field_7761.size()) {
                class_1799 us = this.field_2797.field_7761.get(this.field_2797.upgradeSlotStart + i).method_7677();
                if (us.method_7909() == UpgradeRegistry.FILTER_UPGRADE || us.method_7909() == UpgradeRegistry.FILTER_UPGRADE_ADVANCED)
                    return true;
            }
        return false;
    }

    /**
     * Same scan as hasFilterUpgrade, but matches only the advanced filter item.
     */
    private boolean hasFilterUpgradeAdvanced() {
        for (int i = 0; i < this.field_2797.upgradeSlotCount; i++)
            if (this.field_2797.upgradeSlotStart + i < this.field_2797.field_7761.size()
                    && this.field_2797.field_7761.get(this.field_2797.upgradeSlotStart + i).method_7677().method_7909()
                    == UpgradeRegistry.FILTER_UPGRADE_ADVANCED)
                return true;
        return false;
    }

    /**
     * Matches either void item, using the same bounded scan as the filter checks.
     */
    private boolean hasVoidUpgrade() {
        for (int i = 0; i < this.field_2797.upgradeSlotCount; i++)
            if (this.field_2797.upgradeSlotStart + i < this.field_2797.field_7761.size()) {
                class_1799 us = this.field_2797.field_7761.get(this.field_2797.upgradeSlotStart + i).method_7677();
                if (us.method_7909() == UpgradeRegistry.VOID_UPGRADE || us.method_7909() == UpgradeRegistry.VOID_UPGRADE_ADVANCED)
                    return true;
            }
        return false;
    }

    /**
     * Slot count and empty default follow from whether an advanced filter sits in a slot. Settings
     * stored on the stack take precedence over that default. The stack is looked up a second time
     * for the FilterScreen itself.
     */
    private void openFilterScreen() {
        if (field_22787 == null) return;
        boolean advanced = hasFilterUpgradeAdvanced();
        int slots = advanced ? FilterSettings.ADVANCED_SLOTS : FilterSettings.BASIC_SLOTS;
        FilterSettings current = getBackpackItemStack()
                .method_58695(BackpackItem.FILTER_SETTINGS,
                        advanced ? FilterSettings.EMPTY_ADVANCED : FilterSettings.EMPTY_BASIC);
        field_22787.method_1507(new FilterScreen(getBackpackItemStack(), this.field_2797.bagSlot, slots, current));
    }

    /**
     * Unlike the sidebar icon, the advanced choice here comes from the stack's upgrades component
     * rather than a slot scan. Stored settings are used when present. This screen is passed in as
     * the parent.
     */
    private void openVoidFilterScreen() {
        class_1799 bp = getBackpackItemStack();
        BackpackUpgrades upg = UpgradeRegistry.getUpgrades(bp);
        boolean advanced = upg.has(UpgradeType.VOID_UPGRADE_ADVANCED);
        VoidSettings vs = bp.method_58694(BackpackItem.VOID_SETTINGS);
        if (vs == null) vs = advanced ? VoidSettings.EMPTY_ADVANCED : VoidSettings.EMPTY_BASIC;
        int slots = advanced ? VoidSettings.ADVANCED_SLOTS : VoidSettings.BASIC_SLOTS;
        field_22787.method_1507(new VoidFilterScreen(this, bp, this.field_2797.bagSlot, vs, slots));
    }
}
