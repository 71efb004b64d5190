/*
 * Shows a panel for renaming a backpack and picking its icon, with the backpack found by bagSlot
 * or by blockPos. method_25426 places a name field prefilled with initialName and a done button,
 * and method_25393 focuses that field once after each init. Clicking the 18 by 18 icon box with
 * the left button opens IconSelectionScreen with this screen as parent. A right click there sends
 * PacketSetIcon with field_8037. The done button or Enter sends PacketRename, then calls
 * method_7346 on the client player. IconSelectionScreen also reads getDisplayItem to learn which
 * backpack it edits.
 */
package com.brinevik.arcanebackpacks.screen.customization;

import com.brinevik.arcanebackpacks.ArcaneBackpacks;
import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.BackpackType;
import com.brinevik.arcanebackpacks.packets.PacketRename;
import com.brinevik.arcanebackpacks.packets.PacketSetIcon;

import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketsApi;

import java.util.Optional;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class BackpackCustomizationScreen extends class_437 {

    private final int bagSlot;
    private final String initialName;
    private final BackpackType backpackType;
    private final class_2338 blockPos;
    private class_342 nameField;
    private int iconX, iconY;
    private boolean focusApplied = false;

    public BackpackCustomizationScreen(int bagSlot, String initialName, BackpackType backpackType, class_2338 blockPos) {
        super(class_2561.method_43471("arcanebackpacks.customization_screen.title"));
        this.bagSlot = bagSlot;
        // A null name becomes an empty string, so method_1852 in init always gets a string.
        this.initialName = initialName != null ? initialName : "";
        this.backpackType = backpackType;
        this.blockPos = blockPos;
    }

    /**
     * Picks the stack in this order. A block backpack, where both blockPos and backpackType are
     * set, gets a fresh stack of its type. Otherwise the inventory slot at bagSlot is used when it
     * is in range, whatever that slot holds. Next comes the first equipped Trinkets stack whose
     * item is a BackpackItem, and last method_6047 on the player. Before field_1724 exists, it
     * returns field_8037.
     */
    class_1799 getDisplayItem() {
        if (this.field_22787 == null || this.field_22787.field_1724 == null) return class_1799.field_8037;

        // Block entity backpacks
        if (blockPos != null && backpackType != null) {
            return new class_1799(backpackType.getItem());
        }
        // Inventory / hotbar backpacks
        if (bagSlot >= 0 && bagSlot < this.field_22787.field_1724.method_31548().method_5439()) {
            return this.field_22787.field_1724.method_31548().method_5438(bagSlot);
        }
        // Trinkets fallback
        try {
            Optional<TrinketComponent> comp = TrinketsApi.getTrinketComponent(this.field_22787.field_1724);
            if (comp.isPresent()) {
                for (var pair : comp.get().getAllEquipped()) {
                    if (pair.method_15441().method_7909() instanceof BackpackItem) return pair.method_15441();
                }
            }
        } catch (Exception ignored) {}

        return this.field_22787.field_1724.method_6047();
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789  / 2;
        int cy = this.field_22790 / 2;

        // The icon box sits left of the name field. The box spans cx-108 to cx-90, and the field
        // starts at cx-86, which leaves a 4 pixel gap.
        iconX = cx - 108;
        iconY = cy - 9;

        nameField = new class_342(this.field_22793, cx - 86, cy - 8, 170, 18, class_2561.method_43471("arcanebackpacks.customization_screen.title"));
        nameField.method_1880(64);
        nameField.method_1852(initialName);
        nameField.method_1872(false);
        this.method_25429(nameField);
        this.method_48265(nameField);
        // This is reset on every init, so the next call to method_25393 focuses the freshly built
        // field again.
        focusApplied = false;

        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> sendAndClose())
                .method_46434(cx - 51, cy + 15, 100, 20)
                .method_46431());
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Focus is applied on the first tick after init rather than inside init itself, and only
        // once per init.
        if (!focusApplied) {
            this.method_25395(nameField);
            nameField.method_25365(true);
            focusApplied = true;
        }
    }

    // Left click on the icon opens the icon picker, right click clears the icon
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        double mx = click.comp_4798();
        double my = click.comp_4799();
        int button = click.comp_4800().method_74228();
        // The hit area is the drawn 18x18 box.
        if (mx >= iconX && mx < iconX + 18 && my >= iconY && my < iconY + 18) {
            // A left click navigates away to the picker. A right click only sends the clear packet
            // and keeps this screen open.
            if (button == 0) {
                this.field_22787.method_1507(new IconSelectionScreen(bagSlot, blockPos, this));
                return true;
            } else if (button == 1) {
                ArcaneBackpacks.CHANNEL.sendToServer(new PacketSetIcon(bagSlot, blockPos, class_1799.field_8037));
                return true;
            }
        }
        return super.method_25402(click, doubleClick);
    }

    private void sendAndClose() {
        // The name is trimmed, and an all-blank name is sent as null.
        String name = nameField.method_1882().trim();
        ArcaneBackpacks.CHANNEL.sendToServer(
                new PacketRename(bagSlot, blockPos, name.isEmpty() ? null : name));
        this.field_22787.field_1724.method_7346();
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float d) {
        // The whole screen is dimmed, then a 220 by 67 panel from cx-110,cy-25 to cx+110,cy+42 is
        // drawn with a 1 pixel grey border.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);

        int cx = this.field_22789 / 2, cy = this.field_22790 / 2;
        int bx = cx - 110, by = cy - 25, bx2 = cx + 110, by2 = cy + 42;
        ctx.method_25294(bx, by, bx2, by2, 0xCC000000);
        ctx.method_25294(bx,     by,     bx2, by + 1,  0xFF888888);
        ctx.method_25294(bx,     by2 - 1, bx2, by2,     0xFF888888);
        ctx.method_25294(bx,     by,     bx + 1, by2,  0xFF888888);
        ctx.method_25294(bx2 - 1, by,   bx2, by2,     0xFF888888);

        // The title is centred by subtracting half its measured text width from cx.
        ctx.method_51439(this.field_22793, this.field_22785, cx - this.field_22793.method_27525(this.field_22785) / 2, cy - 20, 0xFF404040, false);

        nameField.method_25394(ctx, mx, my, d);

        // Draws the icon box as a bevel: a lighter top-left edge, a brighter bottom-right edge and
        // a dark 16 by 16 interior where the item sits.
        ctx.method_25294(iconX,     iconY,     iconX + 18, iconY + 18, 0xFF373737);
        ctx.method_25294(iconX,     iconY,     iconX + 18, iconY + 1,  0xFF555555);
        ctx.method_25294(iconX,     iconY,     iconX + 1,  iconY + 18, 0xFF555555);
        ctx.method_25294(iconX + 1, iconY + 17, iconX + 18, iconY + 18, 0xFF888888);
        ctx.method_25294(iconX + 17, iconY + 1, iconX + 18, iconY + 18, 0xFF888888);
        ctx.method_25294(iconX + 1, iconY + 1,  iconX + 17, iconY + 17, 0xFF141414);
        // getDisplayItem runs on every frame, so the box follows changes to the backpack without
        // re-opening the screen.
        ctx.method_51427(getDisplayItem(), iconX + 1, iconY + 1);

        super.method_25394(ctx, mx, my, d);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Both Enter keys are caught before super.method_25404, so the name field never receives
        // them.
        if (input.comp_4795() == GLFW.GLFW_KEY_ENTER || input.comp_4795() == GLFW.GLFW_KEY_KP_ENTER) {
            sendAndClose();
            return true;
        }
        return super.method_25404(input);
    }

    @Override public boolean method_25422() { return true; }
}
