// Stand-in for Minecraft's ItemGroups (intermediary class_7706), written for this host.
package net.minecraft;

public final class class_7706 {
    /** Tools and utilities. */
    public static final class_5321<class_1761> field_41060 = class_5321.method_29179(class_7924.field_44688, class_2960.method_60656("tools_and_utilities"));

    private class_7706() {}
}
