/*
 * Maps any layer to S-52 display settings that wrap the display the settings store returns for the
 * S-57 model found in the layer's model. Attaching a style copies its settings into that display:
 * it exports them to a PropertyMap and imports them back, both with an empty key prefix.
 */
package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.format.s52.S52Display;
import com.luciad.internal.format.s57.S57ModelUtil;
import com.luciad.internal.lucy.addons.s52.settings.S52DisplaySettings;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.view.ILcdLayer;

class LightspeedStateHandler implements LayerItemMapper {

  private final ILcyLucyEnv env;

  public LightspeedStateHandler(ILcyLucyEnv aEnv) {
    env = aEnv;
  }

  @Override
  public ILcyLayerStyle getItem(ILcdLayer aLayer) {
    return new S52DisplaySettings(createStyleState(aLayer));
  }

  @Override
  public boolean hasItem(ILcdLayer aLayer) {
    // Returns true for any layer, without looking at its model.
    return true;
  }

  @Override
  public void attachItem(ILcyLayerStyle aValue, ILcdLayer aLayer) {
    S52DisplaySettings value = (S52DisplaySettings)aValue;
    S52DisplaySettings styleState = (S52DisplaySettings)getItem(aLayer);

    PropertyMap copy = new PropertyMap();
    value.exportTo(copy, "");
    styleState.importFrom(copy, "");
  }

  @Override
  public boolean detachItem(ILcyLayerStyle aValue, ILcdLayer aLayer) {
    // Only checks the type of the style; no layer or display state is changed.
    return aValue instanceof S52DisplaySettings;
  }

  protected S52Display createStyleState(ILcdLayer layer) {
    return S52SettingsStore.getOrCreateDisplay(env, S57ModelUtil.findS57Model(layer.getModel()));
  }
}
