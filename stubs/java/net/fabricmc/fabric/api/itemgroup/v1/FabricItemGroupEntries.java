// Stand-in for Fabric API's FabricItemGroupEntries, written for this host.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1799;

public final class FabricItemGroupEntries {
    final List<class_1799> stacks = new ArrayList<>();

    FabricItemGroupEntries() {}

    /** Adds a stack at the end of the group. */
    public void method_45420(class_1799 stack) {
        stacks.add(stack);
    }
}
