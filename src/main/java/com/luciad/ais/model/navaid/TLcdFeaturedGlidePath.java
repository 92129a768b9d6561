/*
 * Gives an AIS point, with aFeatureCount feature slots, the glide path type so that code can tell
 * it apart.
 */
package com.luciad.ais.model.navaid;

import com.luciad.ais.model.TLcdAISPoint;

/**
 * A ILS glide path at its location, with the features of its model descriptor.
 */
public class TLcdFeaturedGlidePath extends TLcdAISPoint implements ILcdGlidePath {

  public TLcdFeaturedGlidePath(int aFeatureCount) {
    super(aFeatureCount);
  }
}
