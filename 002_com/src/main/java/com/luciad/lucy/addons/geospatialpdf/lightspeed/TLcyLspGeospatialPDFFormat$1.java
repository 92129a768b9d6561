/*
 * Lightspeed layer factory that builds a single layer per model. It passes the value returned by
 * t.eU for that model into a new o, and sets it on the builder under key S.WIV. Whether a model is
 * accepted is decided entirely by the format's canHandleModel.
 */
package com.luciad.lucy.addons.geospatialpdf.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.t;
import com.luciad.internal.samples.lightspeed.common.o;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.ILspLayer;

class TLcyLspGeospatialPDFFormat$1 extends ALspSingleLayerFactory {

  final LspGeospatialPDFFormat modelFilter;

  TLcyLspGeospatialPDFFormat$1(LspGeospatialPDFFormat gsPDFModelFilter) {
    super();
    modelFilter = gsPDFModelFilter;
  }

  public ILspLayer createLayer(ILcdModel aModel) {

    com.luciad.view.lightspeed.k.c.p shaper = t.eU(aModel);
    // The builder is started fresh for each call, so no layer shares builder state with another.
    return com.luciad.view.lightspeed.layer.f.b.gzO()
        .ji(aModel)
        .b(S.WIV, new o(shaper))
        .aHL();
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return modelFilter.canHandleModel(aModel);
  }
}
