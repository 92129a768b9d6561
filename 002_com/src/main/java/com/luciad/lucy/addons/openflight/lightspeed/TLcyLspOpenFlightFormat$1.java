/*
 * Lightspeed layer factory tied to a TLcyLspOpenFlightFormat: it accepts whichever models the
 * format can handle and returns exactly one layer per model.
 */
package com.luciad.lucy.addons.openflight.lightspeed;

import com.luciad.format.object3d.openflight.a.c;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

  class TLcyLspOpenFlightFormat$1 implements ILspLayerFactory  {

  final TLcyLspOpenFlightFormat format;

  TLcyLspOpenFlightFormat$1(TLcyLspOpenFlightFormat aFormat) {
    format = aFormat;
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return format.canHandleModel(aModel);
  }

  @Override
  public Collection<ILspLayer> createLayers(ILcdModel aModel) {
    final c options = new c();
    // The source name is made absolute before its parent is taken, so a relative name such as
    // model.flt still yields the working directory instead of null.
    File modelFile = new File(aModel.getModelDescriptor().getSourceName()).getAbsoluteFile();
    options.oM(modelFile.getParent());
    
    p layer = com.luciad.view.lightspeed.layer.g.a.gzV().jj(aModel).i(options).ayj();
    return Collections.singleton(layer);
  }
  
}
