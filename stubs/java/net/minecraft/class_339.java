// Stand-in for Minecraft's ClickableWidget (intermediary class_339), written for this host.
package net.minecraft;

public abstract class class_339 implements class_4068 {
    private final int x;
    private final int y;
    public int field_22758;
    public int field_22759;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private class_2561 message;
    private boolean focused;
    private class_7919 tooltip;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean method_25370() {
        return focused;
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y
                && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (click.comp_4800().method_74228() != 0 || !method_25405(click.comp_4798(), click.comp_4799())) return false;
        onClick(click);
        return true;
    }

    /** A left click landed on this widget. */
    protected void onClick(class_11909 click) {
    }

    public boolean method_25404(class_11908 input) {
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return false;
    }
}
