// Stand-in for Minecraft's TextFieldWidget (intermediary class_342), written for this host.
// Keeps the text, the cursor and the selection; typed characters replace the selection.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private int selectionEnd;
    private boolean focusUnlocked = true;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text);
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = selectionEnd = this.text.length();
    }

    public String method_1882() {
        return text;
    }

    public void method_1875(int position) {
        cursor = Math.max(0, Math.min(position, text.length()));
    }

    public void method_1884(int position) {
        selectionEnd = Math.max(0, Math.min(position, text.length()));
    }

    public void method_1872(boolean focusUnlocked) {
        this.focusUnlocked = focusUnlocked;
    }

    @Override
    public void method_25365(boolean focused) {
        if (focusUnlocked || focused) super.method_25365(focused);
    }

    private void write(String insert) {
        int start = Math.min(cursor, selectionEnd);
        int end = Math.max(cursor, selectionEnd);
        int room = maxLength - (text.length() - (end - start));
        if (insert.length() > room) insert = insert.substring(0, Math.max(0, room));
        text = text.substring(0, start) + insert + text.substring(end);
        cursor = selectionEnd = start + insert.length();
    }

    private boolean editable() {
        return field_22764 && field_22763 && method_25370();
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!editable() || chr < ' ' || chr == 127 || chr == '\u00a7') return false;
        write(String.valueOf(chr));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!editable()) return false;
        boolean hasSelection = cursor != selectionEnd;
        switch (input.comp_4795()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (!hasSelection && cursor > 0) selectionEnd = cursor - 1;
                write("");
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (!hasSelection && cursor < text.length()) selectionEnd = cursor + 1;
                write("");
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = selectionEnd = hasSelection ? Math.min(cursor, selectionEnd) : Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = selectionEnd = hasSelection ? Math.max(cursor, selectionEnd) : Math.min(text.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = selectionEnd = 0;
            case GLFW.GLFW_KEY_END -> cursor = selectionEnd = text.length();
            case GLFW.GLFW_KEY_A -> {
                if ((input.modifiers() & GLFW.GLFW_MOD_CONTROL) == 0) return false;
                cursor = text.length();
                selectionEnd = 0;
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onClick(class_11909 click) {
        int column = (int) ((click.comp_4798() - method_46426() - 4) / 6);
        cursor = selectionEnd = Math.max(0, Math.min(column, text.length()));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        context.method_25294(method_46426(), method_46427(), method_46426() + field_22758,
                method_46427() + field_22759, 0xFF000000);
        context.method_51433(textRenderer, text, method_46426() + 4, method_46427() + (field_22759 - 8) / 2,
                0xFFE0E0E0, true);
    }
}
