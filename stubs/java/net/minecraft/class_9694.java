// Stand-in for Minecraft's CraftingRecipeInput (intermediary class_9694), written for this host.
package net.minecraft;

import java.util.List;

public final class class_9694 {
    final int width;
    final int height;
    private final List<class_1799> stacks;

    /** A width x height grid, stacks row by row. */
    public class_9694(int width, int height, List<class_1799> stacks) {
        if (stacks.size() != width * height) throw new IllegalArgumentException("Grid needs " + width * height + " stacks");
        this.width = width;
        this.height = height;
        this.stacks = List.copyOf(stacks);
    }

    public int method_59983() { return stacks.size(); }

    public class_1799 method_59984(int index) { return stacks.get(index); }
}
