/*
 * Builds a display layer for a model only when canCreateLayers accepts its descriptor, and returns
 * null otherwise. The settings object is either set beforehand or, on first creation, taken from
 * the shared static default in DisplaySettingsHolder. Each layer gets a LayerInvalidator
 * registered on those settings, which holds the layer only weakly.
 */
package com.luciad.internal.samples.decoder.s101.gxy;

import com.luciad.format.s101.b.m;
import com.luciad.internal.samples.decoder.settings.DisplaySettingsHolder;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.a.b;

/**
 * This ILcdGXYLayerFactory creates a layer that can render S-101 data.
 */
public class S101GXYLayerFactory implements ILcdGXYLayerFactory {

  private m displaySettings;

  public S101GXYLayerFactory() {
  }

  /**
   * Affects only layers created afterwards; layers built earlier keep their listener on the
   * previous settings object.
   */
  public void setDisplaySettings(m aDisplaySettings) {
    this.displaySettings = aDisplaySettings;
  }

  @Override
  public A createGXYLayer(com.luciad.model.ILcdModel aModel) {
    if (!canCreateLayers(aModel)) {
      return null;
    } else {
      if (displaySettings == null) displaySettings = DisplaySettingsHolder.getDefaultSettings();
      b gxyLayer = b.aw(new com.luciad.format.s101.b.a.a(aModel, displaySettings));
      displaySettings.addPropertyChangeListener(new LayerInvalidator(gxyLayer));
      return gxyLayer;
    }
  }

  private boolean canCreateLayers(com.luciad.model.ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof com.luciad.format.s101.model.b;
  }
}
