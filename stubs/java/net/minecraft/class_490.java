// Stand-in for Minecraft's InventoryScreen (intermediary class_490), written for this host: the screen E opens
// over the player's own menu (field_7498); like most handled screens it draws the hovered slot's tooltip last.
package net.minecraft;

public class class_490 extends class_465<class_1703> {
    public class_490(class_1657 player) {
        super(player.field_7498, player.method_31548(), class_2561.method_43471("container.crafting"));
    }

    /**
     * Draws no background or player model, unlike Minecraft.
     */
    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        method_2380(context, mouseX, mouseY);
    }
}
