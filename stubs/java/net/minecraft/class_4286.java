// Stand-in for Minecraft's CheckboxWidget (intermediary class_4286), written for this host.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_4286 extends class_339 {
    private boolean checked;

    private class_4286(int x, int y, int width, class_2561 message, boolean checked) {
        super(x, y, width, 17, message);
        this.checked = checked;
    }

    public static class_8931 method_54787(class_2561 message, class_327 textRenderer) {
        return new class_8931(message, textRenderer);
    }

    public boolean method_20372() {
        return checked;
    }

    @Override
    protected void onClick(class_11909 click) {
        // Toggling runs no change callback here, whereas the game's checkbox calls the one set on
        // its builder.
        checked = !checked;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!field_22763 || !field_22764) return false;
        int key = input.comp_4795();
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_KP_ENTER) {
            checked = !checked;
            return true;
        }
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        // A plain filled square stands in for the box, white when checked and black otherwise,
        // where the game draws checkbox sprites.
        context.method_25294(method_46426(), method_46427(), method_46426() + 17, method_46427() + 17,
                checked ? 0xFFFFFFFF : 0xFF000000);
        context.method_51439(class_310.method_1551().field_1772, method_25369(), method_46426() + 21,
                method_46427() + 4, 0xFFE0E0E0, true);
    }

    public static class class_8931 {
        private final class_2561 message;
        private final class_327 textRenderer;
        private int x, y;
        private boolean checked;

        class_8931(class_2561 message, class_327 textRenderer) {
            this.message = message;
            this.textRenderer = textRenderer;
        }

        public class_8931 method_54789(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public class_8931 method_54794(boolean checked) {
            this.checked = checked;
            return this;
        }

        public class_4286 method_54788() {
            return new class_4286(x, y, 17 + 4 + textRenderer.method_27525(message), message, checked);
        }
    }
}
