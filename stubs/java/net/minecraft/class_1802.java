// Stand-in for Minecraft's Items (intermediary class_1802), written for this host.
package net.minecraft;

public final class class_1802 {
    /**
     * Only these items exist here. The game's Items registers every item, so other ids are
     * unknown.
     */
    public static final class_1792 field_8162 = register("air", 64);
    public static final class_1792 field_8550 = register("bucket", 16);
    public static final class_1792 field_8705 = register("water_bucket", 1);
    public static final class_1792 field_8187 = register("lava_bucket", 1);

    static {
        // Plain crafting materials, so that recipe files naming them decode.
        for (String id : new String[] {"leather", "string", "stick", "iron_ingot", "copper_ingot", "gold_ingot",
                "diamond", "obsidian", "chest"}) {
            register(id, 64);
        }
        // The shulker box block and its block item (a backpack inventory refuses one that holds a backpack).
        class_2960 shulkerBox = class_2960.method_60656("shulker_box");
        class_2378.method_10230(class_7923.field_41178, shulkerBox, new class_1747(class_2378.method_10230(class_7923.field_41175, shulkerBox,
                new class_2480(class_4970.class_2251.method_9637())), new class_1792.class_1793().method_7889(1)));
    }

    private class_1802() {}

    static void bootstrap() {}

    private static class_1792 register(String path, int maxCount) {
        class_2960 id = class_2960.method_60656(path);
        class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, id);
        return class_2378.method_10230(class_7923.field_41178, id, new class_1792(new class_1792.class_1793().method_63686(key).method_7889(maxCount)));
    }
}
