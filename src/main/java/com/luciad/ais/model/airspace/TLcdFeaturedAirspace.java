package com.luciad.ais.model.airspace;

import com.luciad.ais.model.TLcdAISPolygon;

/**
 * An airspace whose extent is a polygon, with the features of its model descriptor.
 */
public class TLcdFeaturedAirspace extends TLcdAISPolygon implements ILcdGenericAirspace {

  public TLcdFeaturedAirspace(int aFeatureCount) {
    super(aFeatureCount);
  }
}
