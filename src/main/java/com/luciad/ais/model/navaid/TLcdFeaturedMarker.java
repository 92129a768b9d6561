/*
 * Gives an AIS point, with aFeatureCount feature slots, the marker type so that code can tell it
 * apart.
 */
package com.luciad.ais.model.navaid;

import com.luciad.ais.model.TLcdAISPoint;

/**
 * A marker beacon at its location, with the features of its model descriptor.
 */
public class TLcdFeaturedMarker extends TLcdAISPoint implements ILcdMarker {

  public TLcdFeaturedMarker(int aFeatureCount) {
    super(aFeatureCount);
  }
}
