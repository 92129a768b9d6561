/*
 * Supplies a Lightspeed format that accepts only models whose descriptor type name is exactly
 * "Geospatial PDF", and builds one layer for each such model. The factory's canCreateLayers defers
 * to canHandleModel, so the factory and the format accept the same models. createLayer derives a
 * value from the model with t.en and passes it to the layer builder wrapped in o.
 */
package com.luciad.lucy.addons.geospatialpdf.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.t;
import com.luciad.internal.samples.lightspeed.common.o;
import com.luciad.lucy.format.lightspeed.d;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.p;

 class GeospatialPDFFormat extends d {

  GeospatialPDFFormat(com.luciad.lucy.d aLucyEnv,
                      String aLongPrefix,
                      String aShortPrefix,
                      a_2 aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new ALspSingleLayerFactory() {
      @Override
      public p createLayer(ILcdModel aModel) {
        com.luciad.view.lightspeed.k.c.p lStyle = t.en(aModel);
        p lLayer = com.luciad.view.lightspeed.layer.f.b
            .fBy()
            .iw(aModel)
            .a(S.TkM, new o(lStyle))
            .fBu();
        return lLayer;
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        return canHandleModel(aModel);
      }
    };
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // A null model or a null descriptor gives false before the names are compared. The comparison
    // is case-sensitive, so a type name of "geospatial pdf" is rejected.
    return aModel != null && aModel.getModelDescriptor() != null && "Geospatial PDF".equals(aModel.getModelDescriptor().getTypeName());
  }
}
