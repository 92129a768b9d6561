/*
 * Lightspeed format for models whose descriptor type name is ARINC. At construction it reads an
 * optional SLD location from its properties, and its layer factory builds each layer with the
 * ARINC layer builder, passing that location when one is set.
 */
package com.luciad.lucy.addons.arinc.lightspeed;

import com.luciad.format.arinc.view.lightspeed.TLspARINCLayerBuilder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

class TLcyLspARINCFormat extends ALcyLspGeneralFormat {
  /**
   * Null when the property is absent. Read once, so later property changes are not seen.
   */
  private final String sldLocation;

  static final String SLD_LOCATION_SUFFIX = "sldLocation";

  public TLcyLspARINCFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    // The key is the short prefix followed by "sldLocation": a short prefix "P." gives
    // "P.sldLocation".
    this.sldLocation = getProperties().getString( aShortPrefix + SLD_LOCATION_SUFFIX, null);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new ARINCLayerFactory();
  }

  @Override
  public boolean canHandleModel( ILcdModel aModel ) {
    // The comparison ignores case, so "arinc" and "Arinc" also match.
    return "ARINC".equalsIgnoreCase( aModel.getModelDescriptor().getTypeName() );
  }

  private class ARINCLayerFactory extends ALspSingleLayerFactory {

    @Override
    public boolean canCreateLayers( ILcdModel aModel ) {
      // Accepts every model and does no format check of its own.
      return true;
    }

    public ILspLayer createLayer( ILcdModel aModel ) {
      TLspARINCLayerBuilder layerBuilder = TLspARINCLayerBuilder.newBuilder();
      // A null or empty location leaves the builder's default styling in place.
      if ( sldLocation != null && !sldLocation.isEmpty() ) {
        layerBuilder.sldLocations( new String[]{sldLocation} );
      }
      return layerBuilder
          .model( aModel )
          .build();
    }
  }

  /**
   * Package-private accessor for the location read at construction.
   */
  String getSldLocation() {
    return sldLocation;
  }
}
