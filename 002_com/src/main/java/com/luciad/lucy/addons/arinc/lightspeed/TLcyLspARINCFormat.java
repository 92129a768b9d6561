/*
 * Provides a Lightspeed layer format for models whose descriptor type name is "ARINC". An optional
 * location string is read from the properties once, in the constructor, and is handed to the layer
 * builder each time a layer is created.
 */
package com.luciad.lucy.addons.arinc.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.BaseLayerFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

class TLcyLspARINCFormat extends BaseLayerFormat {

  final String location;

  static final String LOCATION_SUFFIX = "sldLocation";

  public TLcyLspARINCFormat(ILcyLucyEnv aLucyEnv, String aFormatName, String aPropertyPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aFormatName, aPropertyPrefix, aProperties);
    // The key is the property prefix plus "sldLocation"; for example, prefix "arinc." gives
    // "arinc.sldLocation". If the key is absent, location stays null.
    location = getProperties().getString(aPropertyPrefix + LOCATION_SUFFIX, null);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new ARINCLayerFactory();
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // The comparison ignores case, so "arinc" and "Arinc" also match.
    return "ARINC".equalsIgnoreCase(aModel.getModelDescriptor().getTypeName());
  }

  String getLocation() {
    return location;
  }

  class ARINCLayerFactory extends ALspSingleLayerFactory {
    @Override
    public boolean canCreateLayers(ILcdModel aModel) {
      // Accepts any model; the type-name check lives in canHandleModel of the enclosing format.
      return true;
    }

    public p createLayer(ILcdModel aModel) {
      com.luciad.format.arinc.c.a.a aBuilder = com.luciad.format.arinc.c.a.a.Gp();
      // A null or empty location skips the D call, and the layer is built without it.
      if (location != null && !location.isEmpty()) {
        aBuilder.D(new String[]{location});
      }
      return aBuilder.R(aModel).lg();
    }
  }
}
