/*
 * Gives an AIS point, with aFeatureCount feature slots, the VOR type so that code can tell it
 * apart.
 */
package com.luciad.ais.model.navaid;

import com.luciad.ais.model.TLcdAISPoint;

/**
 * A VOR at its location, with the features of its model descriptor.
 */
public class TLcdFeaturedVOR extends TLcdAISPoint implements ILcdVOR {

  public TLcdFeaturedVOR(int aFeatureCount) {
    super(aFeatureCount);
  }
}
