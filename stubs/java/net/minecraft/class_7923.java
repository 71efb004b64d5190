// Stand-in for Minecraft's Registries (intermediary class_7923), written for this host.
package net.minecraft;

public final class class_7923 {
    /**
     * Only these few registries exist here; the game has many more.
     */
    public static final class_2378<class_1792> field_41178 = new class_2370<>("minecraft:item");
    public static final class_2378<class_2248> field_41175 = new class_2370<>("minecraft:block");
    public static final class_2378<class_2591<?>> field_41181 = new class_2370<>("minecraft:block_entity_type");
    public static final class_2378<class_3917<?>> field_41187 = new class_2370<>("minecraft:menu");
    public static final class_2378<class_1865<?>> field_41189 = new class_2370<>("minecraft:recipe_serializer");
    public static final class_2378<class_9331<?>> field_49658 = new class_2370<>("minecraft:data_component_type");

    static {
        // The vanilla content the sources rely on is registered as soon as the registries exist.
        class_2378.method_10230(field_41189, class_2960.method_60656("crafting_shaped"), class_1865.field_9035);
        class_9334.bootstrap();
        class_1802.bootstrap();
    }

    private class_7923() {}
}
