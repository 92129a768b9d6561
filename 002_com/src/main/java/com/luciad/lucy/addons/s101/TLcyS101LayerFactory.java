/*
 * Creates a GXY layer for a model by wrapping the S-101 display settings in a
 * ForwardingS101Settings and building the layer from it. The layer is wrapped in c when it is a q;
 * otherwise the method returns null.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.q;

/**
 * Creates layers for S101 models.
 */
class TLcyS101LayerFactory implements ILcdGXYLayerFactory {

  private final com.luciad.lucy.ILcyLucyEnv lucy;

  public TLcyS101LayerFactory(com.luciad.lucy.ILcyLucyEnv aLucy) {
    lucy = aLucy;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    com.luciad.format.s101.b.m lSettings = com.luciad.internal.lucy.addons.j.b.b.g(lucy);

    // Each layer gets its own forwarding wrapper around the settings returned by g.
    ForwardingS101Settings lForwardingDisplaySettings = new ForwardingS101Settings(lSettings);
    com.luciad.format.s101.b.a.a lLayer = new com.luciad.format.s101.b.a.a(aModel, lForwardingDisplaySettings);
    return (lLayer instanceof q)
           ? new com.luciad.internal.lucy.addons.j.a.c((q) lLayer)
           : null;
  }

}
