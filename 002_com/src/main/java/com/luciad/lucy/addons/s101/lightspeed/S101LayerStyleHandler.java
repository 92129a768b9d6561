/*
 * Supplies style sources for layers whose model descriptor is an S101ModelDescriptor. Each style
 * source is a new S101DisplaySettings built around settings that S101SettingsFactory creates for
 * the stored Lucy environment. copyStyle moves values by exporting the source into a PropertyMap
 * and importing that map into a style source created for the target layer.
 */
package com.luciad.lucy.addons.s101.lightspeed;

import com.luciad.format.s101.model.S101ModelDescriptor;
import com.luciad.internal.lucy.addons.ecdis.s101.S101SettingsFactory;
import com.luciad.internal.lucy.addons.s101.settings.S101DisplaySettings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.StyleHandler;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.view.ILcdLayer;

class S101LayerStyleHandler implements StyleHandler {
  private final ILcyLucyEnv lucyEnv;

  public S101LayerStyleHandler(ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
  }

  @Override
  public ILcyLayerStyle createStyleSource(ILcdLayer view) {
    // A new settings object is created on every call, so separate layers never share a style
    // source through this method.
    return new S101DisplaySettings(S101SettingsFactory.createSettings(this.lucyEnv));
  }

  @Override
  public boolean matchesView(ILcdLayer view) {
    return view.getModel().getModelDescriptor() instanceof S101ModelDescriptor;
  }

  @Override
  public void copyStyle(ILcyLayerStyle styleSource, ILcdLayer targetView) {
    S101DisplaySettings source = (S101DisplaySettings)styleSource;
    S101DisplaySettings target = (S101DisplaySettings)this.createStyleSource(targetView);
    PropertyMap properties = new PropertyMap();
    // Export and import both use the empty prefix, so every key written by the source is the one
    // the target reads.
    source.exportTo(properties, "");
    target.importFrom(properties, "");
  }

  @Override
  public boolean isSupportedStyle(ILcyLayerStyle styleSource, ILcdLayer targetView) {
    // Only the style type is checked; the target layer is not inspected.
    return styleSource instanceof S101DisplaySettings;
  }
}
