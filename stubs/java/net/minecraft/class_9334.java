// Stand-in for Minecraft's DataComponentTypes (intermediary class_9334), written for this host.
package net.minecraft;

/**
 * Registers only custom_name and container, unlike Minecraft, which defines every component type
 * here.
 */
public final class class_9334 {
    public static final class_9331<class_2561> field_49631 = register("custom_name",
            class_9331.<class_2561>method_57873().method_57881(class_8824.field_46597).method_57882(class_8824.field_49668).method_57880());
    public static final class_9331<class_9288> field_49622 = register("container",
            class_9331.<class_9288>method_57873().method_57881(class_9288.CODEC).method_57882(class_9288.PACKET_CODEC).method_57880());

    private class_9334() {}

    static void bootstrap() {}

    private static <T> class_9331<T> register(String path, class_9331<T> type) {
        return class_2378.method_10230(class_7923.field_49658, class_2960.method_60656(path), type);
    }
}
