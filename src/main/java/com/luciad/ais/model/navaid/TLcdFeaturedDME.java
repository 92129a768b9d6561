/*
 * Gives an AIS point, with aFeatureCount feature slots, the DME type so that code can tell it
 * apart.
 */
package com.luciad.ais.model.navaid;

import com.luciad.ais.model.TLcdAISPoint;

/**
 * A DME at its location, with the features of its model descriptor.
 */
public class TLcdFeaturedDME extends TLcdAISPoint implements ILcdDME {

  public TLcdFeaturedDME(int aFeatureCount) {
    super(aFeatureCount);
  }
}
