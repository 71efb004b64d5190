/*
 * Defines the public constant ID, built from "arcanebackpacks" and "icon_renderer", plus a static
 * register() entry point.
 */
package com.brinevik.arcanebackpacks;

import net.minecraft.class_2960;

public class BackpackIconRenderer {

    public static final class_2960 ID = class_2960.method_60655("arcanebackpacks", "icon_renderer");

    public static void register() {
    }
}
