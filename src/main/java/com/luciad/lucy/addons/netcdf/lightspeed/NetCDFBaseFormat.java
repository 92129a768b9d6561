/*
 * Base Lightspeed style format for NetCDF-family models. Its layer factory builds exactly one
 * layer per model with TLspNetCDFLayerBuilder and accepts every model it is asked about. The model
 * filter passed to the constructor is the only type check here. Measurements on these layers come
 * from an image layer measure provider factory.
 */
package com.luciad.lucy.addons.netcdf.lightspeed;

import com.luciad.format.netcdf.lightspeed.TLspNetCDFLayerBuilder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.measure.TLspImageLayerMeasureProviderFactory;

import java.util.Collection;
import java.util.Collections;

class NetCDFBaseFormat extends ALcyLspStyleFormat {

  public NetCDFBaseFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences, ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, aModelFilter);
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ILspLayerFactory() {
      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Accepts any model because this factory does no filtering; the filter handed to the
        // superclass constructor is the only place model types are checked in this file.
        return true;
      }

      @Override
      public Collection<ILspLayer> createLayers(ILcdModel aModel) {
        ILspLayer layer = TLspNetCDFLayerBuilder.newBuilder().model(aModel).build();
        return Collections.singletonList(layer);
      }
    };
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return new TLspImageLayerMeasureProviderFactory();
  }

}
