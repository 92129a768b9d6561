/*
 * Lightspeed format for models whose descriptor type name is AIXM, ignoring case. The constructor
 * reads an optional SLD location from the properties, and the inner layer factory passes it to a
 * fresh TLspAIXMLayerBuilder for each layer it creates.
 */
package com.luciad.lucy.addons.aixm.lightspeed;

import com.luciad.format.aixm.view.lightspeed.TLspAIXMLayerBuilder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

class TLcyLspAIXMFormat extends ALcyLspGeneralFormat {
  private final String sldLocation;

  static final String sldLocationKey = "sldLocation";

  public TLcyLspAIXMFormat(ILcyLucyEnv aLucyEnv,
                           String aLongPrefix,
                           String aShortPrefix,
                           ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    // The key is the short prefix plus sldLocationKey, so a prefix "x." gives "x.sldLocation";
    // when the key is absent the location is null and layers are built without SLD locations.
    this.sldLocation = getProperties().getString(aShortPrefix + sldLocationKey, null);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new AIXMLayerFactory();
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // Null models are rejected before the descriptor is read.
    return aModel != null && "AIXM".equalsIgnoreCase(aModel.getModelDescriptor().getTypeName());
  }

  public String getSldLocation() {
    return sldLocation;
  }

  private class AIXMLayerFactory extends ALspSingleLayerFactory {

    @Override
    public boolean canCreateLayers(ILcdModel aModel) {
      // Accepts any model; model filtering is left to canHandleModel.
      return true;
    }

    public ILspLayer createLayer(ILcdModel aModel) {
      TLspAIXMLayerBuilder layerBuilder = TLspAIXMLayerBuilder.newBuilder();
      // Both null and empty locations skip the SLD step, so the builder keeps its default styling.
      if (sldLocation != null && (!sldLocation.isEmpty())) {
        layerBuilder.sldLocations(sldLocation);
      }
      return layerBuilder.model(aModel).build();
    }
  }
}
