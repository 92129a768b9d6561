/*
 * Supplies the LightSpeed style format for GRIB models. Its layer factory builds exactly one GRIB
 * layer per model through the GRIB layer builder.
 */
package com.luciad.lucy.addons.grib.lightspeed;

import com.luciad.format.grib.lightspeed.TLspGRIBLayerBuilder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.util.Collection;
import java.util.Collections;

class GribStyleFormat extends ALcyLspStyleFormat {

  protected GribStyleFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences, ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, aModelFilter);
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ILspLayerFactory() {

      @Override
      public Collection<ILspLayer> createLayers(ILcdModel aModel) {
        ILspLayer layer = TLspGRIBLayerBuilder.newBuilder().model(aModel).build();
        return Collections.singletonList(layer);
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Accepts every model. The only model check in this class is the filter that the
        // constructor passes to the superclass, so any screening has to come from that filter.
        return true;
      }
    };
  }
}
