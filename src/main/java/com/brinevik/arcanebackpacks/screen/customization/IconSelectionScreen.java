/*
 * Shows a picker over the player's 36 inventory slots for choosing a backpack's icon. getSlots
 * maps each inventory index to a spot inside a 176 by 151 panel, which method_25426 centres. Each
 * frame, method_25394 reads the backpack from parent.getDisplayItem and highlights the hovered
 * slot and any slot matching the current icon. It then draws an enlarged preview of the backpack
 * wearing the hovered stack. A left click on a slot sends PacketSetIcon with that stack and
 * returns to parent. The inventory key or Escape return without sending anything.
 */
package com.brinevik.arcanebackpacks.screen.customization;

import com.brinevik.arcanebackpacks.ArcaneBackpacks;
import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.packets.PacketSetIcon;

import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class IconSelectionScreen extends class_437 {

    private static final class_2960 SLOT_HIGHLIGHT =
            class_2960.method_60655("arcanebackpacks", "gui/slot_highlight");
    private static final class_2960 BACKGROUND =
            class_2960.method_60655("arcanebackpacks", "gui/preview_frame");

    private final int bagSlot;
    private final class_2338 blockPos;
    private final BackpackCustomizationScreen parent;

    private int panelX, panelY;
    private static final int PANEL_W = 176;
    private static final int PANEL_H = 151;

    public IconSelectionScreen(int bagSlot, class_2338 blockPos, BackpackCustomizationScreen parent) {
        super(class_2561.method_43471("arcanebackpacks.icon_selection_screen.icon.title"));
        this.bagSlot = bagSlot;
        this.blockPos = blockPos;
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Centres the panel. A width of 400 gives panelX (400-176)/2 = 112.
        panelX = (this.field_22789  - PANEL_W) / 2;
        panelY = (this.field_22790 - PANEL_H) / 2;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
        graphics.method_52706(class_10799.field_56883, BACKGROUND, panelX, panelY, PANEL_W, PANEL_H);

        class_1799 backpackStack = parent.getDisplayItem();
        // If the bag shown in the parent's icon box is no longer a backpack, the screen closes
        // itself during drawing.
        if (backpackStack.method_7960() || !(backpackStack.method_7909() instanceof BackpackItem)) {
            this.field_22787.method_1507(null);
            return;
        }
        // currentIcon is read fresh every frame, so the highlight follows icon changes sent from
        // elsewhere.
        class_1799 currentIcon = BackpackItem.getIcon(backpackStack);

        class_1661 playerInv = this.field_22787.field_1724.method_31548();

        // This stays null only when the cursor is over no slot. Hovering an empty slot still sets
        // it to that slot's stack.
        class_1799 hoveredStack = null;
        for (int[] slot : getSlots()) {
            int     x     = panelX + slot[0];
            int     y     = panelY + slot[1];
            int     index = slot[2];
            class_1799 item = playerInv.method_5438(index);

            // Uses the same 18 by 18 hit test as method_25402, so the highlighted slot is the one
            // a click picks.
            if (mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18) {
                graphics.method_52706(class_10799.field_56883, SLOT_HIGHLIGHT, x - 1, y - 1, 20, 20);
                hoveredStack = item;
            }
            // A slot that is both hovered and matching gets the highlight drawn twice.
            if (!currentIcon.method_7960() && class_1799.method_7984(currentIcon, item)) {
                graphics.method_52706(class_10799.field_56883, SLOT_HIGHLIGHT, x - 1, y - 1, 20, 20);
            }
            graphics.method_51427(item, x + 1, y + 1);
        }

        // Moves to panel offset 67,7 and scales by 2.625, so a 16 pixel item renders 42 pixels
        // wide. The matrix is popped before super draws.
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(panelX + 67, panelY + 7);
        graphics.method_51448().scale(2.625f, 2.625f);
        class_1799 preview = backpackStack;
        if (hoveredStack != null) {
            // The preview works on a copy so the bag's stack is never changed on the client.
            preview = backpackStack.method_7972();
            BackpackItem.setIcon(preview, hoveredStack);
        }
        graphics.method_51427(preview, 0, 0);
        graphics.method_51448().popMatrix();

        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.comp_4800().method_74228();
        // Only the left button selects. Other buttons, and left clicks outside every slot, return
        // false without passing the click to super.
        if (button == 0) {
            class_1661 playerInv = this.field_22787.field_1724.method_31548();
            for (int[] slot : getSlots()) {
                int x     = panelX + slot[0];
                int y     = panelY + slot[1];
                int index = slot[2];
                if (mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18) {
                    ArcaneBackpacks.CHANNEL.sendToServer(new PacketSetIcon(bagSlot, blockPos, playerInv.method_5438(index)));
                    this.field_22787.method_1507(parent);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // The inventory key or Escape both return to the parent screen instead of closing
        // the whole screen.
        if (this.field_22787.field_1690.field_1822.method_1417(input) || input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            this.field_22787.method_1507(parent);
            return true;
        }
        return super.method_25404(input);
    }

    // 27 main inventory slots, then the 9 hotbar slots
    private static int[][] getSlots() {
        int[][] slots = new int[36][3];
        int i = 0;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                slots[i++] = new int[]{ 7 + col * 18, 68 + row * 18, row * 9 + col + 9 };
        // The hotbar row holds indices 0 to 8 at y 126, lined up under the columns above it.
        for (int col = 0; col < 9; col++)
            slots[i++] = new int[]{ 7 + col * 18, 126, col };
        return slots;
    }
}
