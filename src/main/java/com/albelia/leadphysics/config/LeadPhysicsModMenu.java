/*
 * Supplies Mod Menu with a factory that builds this mod's configuration screen when its settings
 * are opened.
 */
package com.albelia.leadphysics.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class LeadPhysicsModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The method reference fits ConfigScreenFactory, so create must accept the parent screen
        // and return the screen to display.
        return LeadPhysicsConfigScreen::create;
    }
}
