/*
 * Lightspeed layer factory for the S-101 format. Each createLayer call builds a layer with
 * S101LayerBuilder, passing it the model and settings that are freshly created from the owning
 * format's Lucy environment. canCreateLayers returns true for every model.
 */
package com.luciad.lucy.addons.s101.lightspeed;

import com.luciad.format.s101.view.lightspeed.S101LayerBuilder;
import com.luciad.internal.lucy.addons.ecdis.s101.S101SettingsFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

class TLcyLspS101Format$1 extends ALspSingleLayerFactory {
  /**
   * The owning format, used here only to reach its Lucy environment.
   */
  final TLcyLspS101Format format;

  TLcyLspS101Format$1(TLcyLspS101Format format) {
    this.format = format;
  }

  public ILspLayer createLayer(ILcdModel model) {
    return S101LayerBuilder.newBuilder()
            .settings(S101SettingsFactory.createSettings(this.format.getLucyEnv()))
            .model(model)
            .build();
  }

  @Override
  public boolean canCreateLayers(ILcdModel model) {
    return true;
  }
}
