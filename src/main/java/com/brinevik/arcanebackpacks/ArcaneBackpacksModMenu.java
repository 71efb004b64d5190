/*
 * Gives Mod Menu a factory that opens ArcaneBackpacksConfigScreen with the calling screen as
 * parent, marked client-only by the Environment annotation.
 */
package com.brinevik.arcanebackpacks;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ArcaneBackpacksModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new ArcaneBackpacksConfigScreen(parent);
    }
}
