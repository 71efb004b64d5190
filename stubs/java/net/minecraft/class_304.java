// Stand-in for Minecraft's KeyBinding (intermediary class_304), written for this host.
// Every binding is kept in one list; the client feeds it GLFW key presses and releases.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final String translationKey;
    private int key;
    private final class_11900 category;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int key, class_11900 category) {
        this.translationKey = translationKey;
        this.key = key;
        this.category = category;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public class_304(String translationKey, int key, class_11900 category) {
        this(translationKey, class_3675.class_307.field_1668, key, category);
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1415() {
        return key == GLFW.GLFW_KEY_UNKNOWN;
    }

    public boolean method_1417(class_11908 input) {
        return key != GLFW.GLFW_KEY_UNKNOWN && input.comp_4795() == key;
    }

    public class_2561 method_16007() {
        if (key == GLFW.GLFW_KEY_UNKNOWN) return class_2561.method_43471("key.keyboard.unknown");
        // Codes 32 to 96 show as that character and others as key.keyboard plus the number;
        // Minecraft uses named keys such as key.keyboard.left.shift.
        if (key >= 32 && key <= 96) return class_2561.method_43470(String.valueOf((char) key));
        return class_2561.method_43471("key.keyboard." + key);
    }

    /** Host control: binds the key, as the controls screen does. */
    public void bind(int key) { this.key = key; }

    /** Host: a key went down (counted for method_1436). */
    static void onKeyPressed(int key) {
        for (class_304 binding : snapshot()) {
            if (binding.key == key && key != GLFW.GLFW_KEY_UNKNOWN) {
                binding.timesPressed++;
            }
        }
    }

    private static List<class_304> snapshot() {
        synchronized (ALL) {
            return new ArrayList<>(ALL);
        }
    }

    public static final class class_11900 {
        private final class_2960 id;

        private class_11900(class_2960 id) {
            this.id = id;
        }

        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
