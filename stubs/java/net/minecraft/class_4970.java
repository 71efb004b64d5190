// Stand-in for Minecraft's AbstractBlock (intermediary class_4970), written for this host.
package net.minecraft;

public abstract class class_4970 {
    final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    public static class class_2251 {
        class_5321<class_2248> key;
        class_3620 mapColor;
        float strength;
        boolean opaque = true;
        class_2498 soundGroup = class_2498.field_11544;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_63500(class_5321<class_2248> key) {
            this.key = key;
            return this;
        }

        public class_2251 method_31710(class_3620 color) {
            this.mapColor = color;
            return this;
        }

        /**
         * One value is kept, where the game's setter sets both hardness and blast resistance.
         */
        public class_2251 method_9632(float strength) {
            this.strength = strength;
            return this;
        }

        public class_2251 method_22488() {
            this.opaque = false;
            return this;
        }
    }
}
