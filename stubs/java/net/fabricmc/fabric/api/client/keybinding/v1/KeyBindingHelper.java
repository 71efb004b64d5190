// Stand-in for Fabric API's KeyBindingHelper, written for this host (a KeyBinding is live from its constructor on).
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    /**
     * This returns the binding unchanged, where Fabric also adds it to the game's key options.
     */
    public static class_304 registerKeyBinding(class_304 binding) {
        return binding;
    }
}
