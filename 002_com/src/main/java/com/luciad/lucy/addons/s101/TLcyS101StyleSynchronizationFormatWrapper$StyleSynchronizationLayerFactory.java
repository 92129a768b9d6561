/*
 * Decorator layer factory that delegates layer creation. For each non-null layer, it registers a
 * new PainterStyleSynchronizer on the S-101 display settings, so later changes to the settings
 * restyle that layer.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyS101StyleSynchronizationFormatWrapper$StyleSynchronizationLayerFactory implements ILcdGXYLayerFactory {
  private final ILcdGXYLayerFactory delegate;
  private final com.luciad.lucy.ILcyLucyEnv lucy;

  TLcyS101StyleSynchronizationFormatWrapper$StyleSynchronizationLayerFactory(ILcdGXYLayerFactory aDelegate, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    delegate = aDelegate;
    lucy = lucyEnv;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    ILcdGXYLayer layer = delegate.createGXYLayer(aModel);

    // A null layer from the delegate is returned unchanged, with no listener registered.
    if (layer != null) {
      com.luciad.internal.lucy.addons.j.b.b.g(lucy).addPropertyChangeListener(new PainterStyleSynchronizer(layer, lucy));
    }

    return layer;
  }
}
