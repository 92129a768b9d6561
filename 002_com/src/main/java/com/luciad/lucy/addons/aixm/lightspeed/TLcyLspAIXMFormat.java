/*
 * Supplies Lightspeed layers for models whose descriptor type name is "AIXM", ignoring case. The
 * constructor reads an optional SLD location from the properties, and each layer the inner factory
 * builds passes that location to the AIXM layer builder as its only style location.
 */
package com.luciad.lucy.addons.aixm.lightspeed;

import com.luciad.format.aixm.view.lightspeed.AIXMLayerBuilder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.BaseLayerFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;

/**
 * A format for AIXM models supporting Lightspeed layers.
 */
class TLcyLspAIXMFormat extends BaseLayerFormat {

  final String sldLocation;

  static final String SLD_LOCATION_KEY = "sldLocation";

  public TLcyLspAIXMFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    // The key is the short prefix plus "sldLocation", so a short prefix "aixm." reads
    // "aixm.sldLocation". A missing key leaves the field null.
    sldLocation = getProperties().getString(aShortPrefix + SLD_LOCATION_KEY, null);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new AIXMLayerFactory();
  }

  @Override
  public boolean canHandleModel(ILcdModel aContext) {
    // A null model is rejected before its descriptor is read.
    return aContext != null && ("AIXM").equalsIgnoreCase(aContext.getModelDescriptor().getTypeName());
  }

  public String getSldLocation() {
    return sldLocation;
  }

  private class AIXMLayerFactory extends ALspSingleLayerFactory {
    @Override
    public boolean canCreateLayers(ILcdModel aContext) {
      // We can handle everything that was loaded by the format.
      return true;
    }

    public TLspLayer createLayer(ILcdModel aContext) {
      AIXMLayerBuilder builder = AIXMLayerBuilder.newBuilder();
      // A null or empty location leaves the builder with no explicit style location.
      if (sldLocation != null && !sldLocation.isEmpty()) {
        builder.styleLocations(new String[]{sldLocation});
      }
      return builder.model(aContext).build();
    }
  }
}
