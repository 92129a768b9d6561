/*
 * Builds GRIB layers for Lightspeed. The layer factory hands each model to TLspGRIBLayerBuilder
 * and returns the built layer as the only element of the result.
 */
package com.luciad.lucy.addons.grib.lightspeed;

import com.luciad.format.grib.lightspeed.TLspGRIBLayerBuilder;
import com.luciad.lucy.d;
import com.luciad.lucy.format.lightspeed.f;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.util.G;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.p;

import java.util.Collection;
import java.util.Collections;

 class GRIBFormat extends f {

  protected GRIBFormat(d aLucyEnv, String aLongPrefix, String aShortPrefix, a_2 aPreferences, G<ILcdModel> aFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, aFilter);
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ILspLayerFactory() {
      @Override
      public Collection<p> createLayers(ILcdModel aModel) {
        p lGRIBLayer = TLspGRIBLayerBuilder.newBuilder().model(aModel).build();
        // The singleton list that is returned cannot be modified.
        return Collections.<p>singletonList(lGRIBLayer);
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Accepts every model, null included; in this code the only GRIB check is the filter
        // passed to the constructor.
        return true;
      }
    };

  }
}
