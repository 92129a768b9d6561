/*
 * Gives an AIS point, with aFeatureCount feature slots, the NDB type so that code can tell it
 * apart.
 */
package com.luciad.ais.model.navaid;

import com.luciad.ais.model.TLcdAISPoint;

/**
 * A NDB at its location, with the features of its model descriptor.
 */
public class TLcdFeaturedNDB extends TLcdAISPoint implements ILcdNDB {

  public TLcdFeaturedNDB(int aFeatureCount) {
    super(aFeatureCount);
  }
}
