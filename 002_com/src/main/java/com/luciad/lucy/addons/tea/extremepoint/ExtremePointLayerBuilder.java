/*
 * Layer-creation action for extreme point layers, built from the add-on's format and support
 * objects with a localized display name and the localized name pattern for "Extreme points {0}".
 * create binds the action to a map, and getModelName returns the layer property prefix.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.CreateLayerAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

class ExtremePointLayerBuilder extends CreateLayerAction {
    private static final String displayName = Language.getString("Extreme points");

    protected ExtremePointLayerBuilder(ILcyLucyEnv aLucyEnv, ALcyProperties aPreferences, TLcyExtremePointAddOn aAddon) {
        super(aLucyEnv, aPreferences, aAddon.getFormat(), aAddon.getSupport(), Language.getString("Extreme points {0}"), displayName);
    }

    public static ExtremePointLayerBuilder create(ILcyLucyEnv aLucyEnv,
                                                  ALcyProperties aPreferences,
                                                  TLcyExtremePointAddOn aAddon) {
        ExtremePointLayerBuilder layerCreationTool = new ExtremePointLayerBuilder(aLucyEnv, aPreferences, aAddon);
        // The target is the map component that is active when create runs, not when the action is
        // later performed.
        layerCreationTool.setLayer(aLucyEnv.getMapManager().getActiveMapComponent());
        return layerCreationTool;
    }

    @Override
    public String getModelName() {
        return "TLcyExtremePointAddOn.layer.tea.";
    }
}
