// Stand-in for Minecraft's ButtonWidget (intermediary class_4185), written for this host.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_4185 extends class_339 {
    public static final class_7841 field_40754 = message -> message;

    private final class_4241 onPress;

    /**
     * The narration argument is dropped here, whereas the game's button keeps it and uses it for
     * narration.
     */
    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress,
            class_7841 narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    public void method_25306() {
        onPress.onPress(this);
    }

    @Override
    protected void onClick(class_11909 click) {
        method_25306();
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!field_22763 || !field_22764) return false;
        int key = input.comp_4795();
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_KP_ENTER) {
            method_25306();
            return true;
        }
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) method_75752(context, mouseX, mouseY, delta);
    }

    protected void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws only the centred message in white, without the background sprite the game's button
        // draws beneath it.
        context.method_27534(class_310.method_1551().field_1772, method_25369(),
                method_46426() + field_22758 / 2, method_46427() + (field_22759 - 8) / 2, 0xFFFFFFFF);
    }

    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    @FunctionalInterface
    public interface class_7841 {
        class_2561 narrate(class_2561 message);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress, field_40754);
        }
    }
}
