/*
 * Track model built on the K base from a feed, whose orientation is computed by h.a from this
 * model and a geodetic reference.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.K;
import com.luciad.format.asdi.O;
import com.luciad.internal.lucy.addons.c.h;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.Q;

class AsdiTrackModel extends K implements Q {

  /**
   * Static, so one reference instance serves every AsdiTrackModel.
   */
  private static final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference();

  public AsdiTrackModel(O trackFeed) {
    super(trackFeed);
  }

  @Override
  public double getOrientation() {
    return h.a(this, geodeticReference);
  }
}
