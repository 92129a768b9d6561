/*
 * Creates an S101GXYLayer for a model, built with a SynchronizedDisplaySettings around the
 * DisplaySettings from the settings store, and returns it inside a DelegatingEditableLabelsLayer.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.format.s101.gxy.S101GXYLayer;
import com.luciad.internal.lucy.addons.s101settings.S101SettingsStore;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.s57.DelegatingEditableLabelsLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyS101LayerFactory implements ILcdGXYLayerFactory {
  private final ILcyLucyEnv lucy;

  public TLcyS101LayerFactory(ILcyLucyEnv lucy) {
    this.lucy = lucy;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    DisplaySettings settings = S101SettingsStore.getOrCreateSettings(lucy);
    // Each call wraps the settings in a new SynchronizedDisplaySettings, while getOrCreateSettings
    // returns the settings kept for lucy.
    SynchronizedDisplaySettings displaySettings = new SynchronizedDisplaySettings(settings);
    S101GXYLayer layer = new S101GXYLayer(aModel, displaySettings);
    // Returns null when the layer is not an ILcdGXYEditableLabelsLayer, so callers must handle a missing layer.
    if (layer instanceof ILcdGXYEditableLabelsLayer) {
      return new DelegatingEditableLabelsLayer((ILcdGXYEditableLabelsLayer) layer);
    }
    return null;
  }
}
