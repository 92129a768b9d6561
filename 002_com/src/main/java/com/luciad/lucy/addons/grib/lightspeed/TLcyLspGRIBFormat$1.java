/*
 * Layer factory that claims every model. It turns each model into exactly one layer by passing it
 * to ax on the arH instance and calling arI on the result.
 */
package com.luciad.lucy.addons.grib.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Collection;
import java.util.Collections;

class TLcyLspGRIBFormat$1 implements ILspLayerFactory {

  final LspGRIBFormat format;

  TLcyLspGRIBFormat$1(LspGRIBFormat aFormat) {
    format = aFormat;
  }

  @Override
  public Collection<ILspLayer> createLayers(ILcdModel aModelContext) {
    return Collections.singletonList(com.luciad.format.grib.b.a.arH()
                                         .ax(aModelContext)
                                         .arI());
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModelContext) {
    // Claims every model, so any filtering has to happen before this factory is consulted.
    return true;
  }
}
