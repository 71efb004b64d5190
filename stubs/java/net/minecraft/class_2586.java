// Stand-in for Minecraft's BlockEntity (intermediary class_2586), written for this host.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    protected final class_2338 field_11867;
    protected class_1937 field_11863;

    /**
     * State is dropped; Minecraft keeps it as cached state.
     */
    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos;
    }

    public class_2591<?> method_11017() { return type; }

    public void method_31662(class_1937 world) { this.field_11863 = world; }

    /** Saving writes every block entity of the world, so there is nothing to flag here. */
    public void method_5431() {
    }

    /** Writes this block entity's data; the world's save calls it. */
    protected void method_11007(class_11372 view) {
    }

    /** Reads this block entity's data; the world's load calls it. */
    protected void method_11014(class_11368 view) {
    }
}
