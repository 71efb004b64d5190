// Stand-in for Minecraft's CraftingRecipeCategory (intermediary class_7710), written for this host.
package net.minecraft;

import com.mojang.serialization.Codec;

public enum class_7710 implements class_3542 {
    field_40248("building"),
    field_40249("redstone"),
    field_40250("equipment"),
    field_40251("misc");

    public static final Codec<class_7710> field_40252 = class_3542.method_28140(class_7710::values);

    private final String name;

    class_7710(String name) { this.name = name; }

    @Override
    public String method_15434() { return name; }
}
