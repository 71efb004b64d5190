// Stand-in for Minecraft's TooltipType (intermediary class_1836), written for this host.
package net.minecraft;

public interface class_1836 {
    /** Advanced tooltips (F3+H). */
    boolean method_8035();

    record class_1837(boolean advanced) implements class_1836 {
        public static final class_1837 field_41070 = new class_1837(false);
        public static final class_1837 field_41071 = new class_1837(true);

        @Override
        public boolean method_8035() { return advanced; }
    }
}
