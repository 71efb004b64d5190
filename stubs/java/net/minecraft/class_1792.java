// Stand-in for Minecraft's Item (intermediary class_1792), written for this host.
package net.minecraft;

import java.util.function.Consumer;

public class class_1792 implements class_1935 {
    final int maxCount;
    private final class_5321<class_1792> key;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
        this.key = settings.key;
    }

    @Override
    public class_1792 method_8389() { return this; }

    /** Use in the air (right-click). */
    public class_1269 method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    /** Use on a block. */
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    /** Default stack: one of this item. */
    public class_1799 method_7854() {
        return new class_1799(this);
    }

    /** Tooltip lines below the name, each passed to the consumer. */
    public void method_67187(class_1799 stack, class_9635 context, class_10712 display, Consumer<class_2561> tooltip, class_1836 type) {
    }

    /** Translation key, from the settings' registry key or else the registered id. */
    String translationKey() {
        class_2960 id = key != null ? key.method_29177() : class_7923.field_41178.method_10221(this);
        return id == null ? "item.unregistered" : "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? super.toString() : id.toString();
    }

    public static class class_1793 {
        int maxCount = 64;
        class_5321<class_1792> key;

        public class_1793 method_7889(int maxCount) {
            if (maxCount < 1 || maxCount > 99) throw new IllegalArgumentException("Max stack size must be between 1 and 99");
            this.maxCount = maxCount;
            return this;
        }

        public class_1793 method_63686(class_5321<class_1792> key) {
            this.key = key;
            return this;
        }
    }

    public interface class_9635 {
        static class_9635 method_59528(class_1937 world) {
            return new class_9635() {};
        }
    }
}
