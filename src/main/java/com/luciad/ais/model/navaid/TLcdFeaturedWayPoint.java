/*
 * Gives an AIS point, with aFeatureCount feature slots, the waypoint type so that code can tell it
 * apart.
 */
package com.luciad.ais.model.navaid;

import com.luciad.ais.model.TLcdAISPoint;

/**
 * A waypoint at its location, with the features of its model descriptor.
 */
public class TLcdFeaturedWayPoint extends TLcdAISPoint implements ILcdWayPoint {

  public TLcdFeaturedWayPoint(int aFeatureCount) {
    super(aFeatureCount);
  }
}
