/*
 * Supplies the Lightspeed format for DAFIF models. It accepts models that DAFIFFilters recognizes
 * and builds one layer per model through TLspDAFIFLayerBuilder. The constructor reads an optional
 * SLD location from this format's properties. It also reads, from the DAFIF format add-on's
 * preferences, a set of data types whose layers start hidden. The inner factory uses both values
 * each time it creates a layer.
 */
package com.luciad.lucy.addons.dafif2.lightspeed;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.dafif.lightspeed.TLspDAFIFLayerBuilder;
import com.luciad.internal.lucy.addons.dafif.DAFIFFilters;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.dafif2.TLcyDAFIFFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.util.Set;

/**
 * Creates layers containing DAFIF features.
 */
class TLcyLspDAFIFFormat extends ALcyLspGeneralFormat {
  static final String SLD_LOCATION_KEY = "sldLocation";

  private final String sldLocation;

  private Set<TLcdDataType> unloadedDataTypes;

  public TLcyLspDAFIFFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    // The key is the short prefix followed by "sldLocation"; the value is null when the property
    // is absent.
    sldLocation = getProperties().getString(aShortPrefix + SLD_LOCATION_KEY, null);

    TLcyDAFIFFormatAddOn dafifFormatAddOn = aLucyEnv.retrieveAddOnByClass(TLcyDAFIFFormatAddOn.class);
    // These preferences belong to the DAFIF format add-on, not this format, so the key uses that
    // add-on's short prefix. A missing key yields an empty array, and then every layer starts
    // visible.
    String[] typeNames = dafifFormatAddOn.getPreferences().getStringArray(
        dafifFormatAddOn.getShortPrefix() + "initiallyNotLoadedDataTypes", new String[0]);
    unloadedDataTypes = DAFIFFilters.getDataTypes(typeNames);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new DAFIFLayerFactory();
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    return DAFIFFilters.isDafifModel(aModel);
  }

  @Override
  public boolean isLayerOfFormat(ILspLayer aLayer) {
    return DAFIFFilters.lspDafifLayerFilter.accept(aLayer);
  }

  String getSldLocation() {
    return sldLocation;
  }

  private class DAFIFLayerFactory extends ALspSingleLayerFactory {

    @Override
    public boolean canCreateLayers(ILcdModel aModel) {
      // Accepts any model. The model must still satisfy the cast and iterator call in createLayer.
      return true;
    }

    public ILspLayer createLayer(ILcdModel aModel) {
      TLspDAFIFLayerBuilder layerBuilder = TLspDAFIFLayerBuilder.newBuilder();
      // A null or empty location leaves the builder without SLD locations.
      if (sldLocation != null && !sldLocation.isEmpty()) {
        layerBuilder.sldLocations(sldLocation);
      }

      ILspInteractivePaintableLayer layer = layerBuilder.model(aModel).build();
      // Only the first model element type is checked. The descriptor must be an
      // ILcdDataModelDescriptor with at least one element type; otherwise the cast or next()
      // throws.
      TLcdDataType type = ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().iterator().next();
      if (unloadedDataTypes.contains(type)) {
        layer.setVisible(false);
      }

      return layer;
    }
  }
}
