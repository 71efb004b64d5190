// Stand-in for Minecraft's HandledScreen (intermediary class_465), written for this host.
// Slot clicks go through method_2383 to the client, which passes them to the server's screen handler.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_25270;
    protected int field_2776;
    protected int field_2800;
    protected class_1735 field_2787;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_25270 = field_2779 - 94;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        method_2389(context, delta, mouseX, mouseY);
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    /**
     * Only widgets and slot items are drawn and the hovered slot is tracked; the game also draws
     * the title labels, the slot highlight and the stack on the cursor.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        field_2787 = null;
        for (class_1735 slot : field_2797.field_7761) {
            method_2385(context, slot, mouseX, mouseY);
            if (isOverSlot(slot, mouseX, mouseY)) field_2787 = slot;
        }
    }

    protected void method_2385(class_332 context, class_1735 slot, int mouseX, int mouseY) {
        int x = field_2776 + slot.field_7873;
        int y = field_2800 + slot.field_7872;
        context.method_51427(slot.method_7677(), x, y);
        context.method_51431(field_22793, slot.method_7677(), x, y);
    }

    protected void method_2380(class_332 context, int x, int y) {
        if (field_2787 != null && !field_2787.method_7677().method_7960())
            context.method_51446(field_22793, field_2787.method_7677(), x, y);
    }

    private boolean isOverSlot(class_1735 slot, double mouseX, double mouseY) {
        int x = field_2776 + slot.field_7873;
        int y = field_2800 + slot.field_7872;
        return mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17;
    }

    protected boolean method_2381(double mouseX, double mouseY, int left, int top) {
        return mouseX < left || mouseY < top || mouseX >= left + field_2792 || mouseY >= top + field_2779;
    }

    /**
     * Only plain and shift clicks are mapped; the game's drag-splitting, double-click collection
     * and middle-click cloning are not handled.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (super.method_25402(click, doubleClick)) return true;
        int button = click.comp_4800().method_74228();
        for (class_1735 slot : field_2797.field_7761) {
            if (isOverSlot(slot, click.comp_4798(), click.comp_4799())) {
                boolean shift = (click.comp_4800().modifiers() & GLFW.GLFW_MOD_SHIFT) != 0;
                method_2383(slot, field_2797.field_7761.indexOf(slot), button,
                        shift ? class_1713.field_7794 : class_1713.field_7790);
                return true;
            }
        }
        if (method_2381(click.comp_4798(), click.comp_4799(), field_2776, field_2800)) {
            method_2383(null, -999, button, class_1713.field_7790);
            return true;
        }
        return false;
    }

    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
        if (slot != null) slotId = field_2797.field_7761.indexOf(slot);
        field_22787.clickSlot(field_2797.field_7763, slotId, button, actionType);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (super.method_25404(input)) return true;
        if (field_22787.field_1690.field_1822.method_1417(input)) {
            method_25419();
            return true;
        }
        int key = input.comp_4795();
        // The fixed digit keys 1 to 9 stand in for the game's hotbar key bindings.
        if (field_2787 != null && key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_9) {
            method_2383(field_2787, field_2797.field_7761.indexOf(field_2787), key - GLFW.GLFW_KEY_1,
                    class_1713.field_7791);
            return true;
        }
        return false;
    }

    @Override
    public void method_25419() {
        field_22787.field_1724.method_7346();
    }

    @Override
    public void method_25432() {
        if (field_22787.field_1724 != null) field_2797.method_7595(field_22787.field_1724);
    }
}
