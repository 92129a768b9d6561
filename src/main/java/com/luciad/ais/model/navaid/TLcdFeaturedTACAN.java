/*
 * Gives an AIS point, with aFeatureCount feature slots, the TACAN type so that code can tell it
 * apart.
 */
package com.luciad.ais.model.navaid;

import com.luciad.ais.model.TLcdAISPoint;

/**
 * A TACAN at its location, with the features of its model descriptor.
 */
public class TLcdFeaturedTACAN extends TLcdAISPoint implements ILcdTACAN {

  public TLcdFeaturedTACAN(int aFeatureCount) {
    super(aFeatureCount);
  }
}
