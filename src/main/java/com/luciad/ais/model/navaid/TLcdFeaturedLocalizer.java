/*
 * Gives an AIS point, with aFeatureCount feature slots, the localizer type so that code can tell
 * it apart.
 */
package com.luciad.ais.model.navaid;

import com.luciad.ais.model.TLcdAISPoint;

/**
 * A ILS localizer at its location, with the features of its model descriptor.
 */
public class TLcdFeaturedLocalizer extends TLcdAISPoint implements ILcdLocalizer {

  public TLcdFeaturedLocalizer(int aFeatureCount) {
    super(aFeatureCount);
  }
}
