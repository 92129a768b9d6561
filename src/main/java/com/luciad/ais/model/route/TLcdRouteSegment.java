/*
 * Holds two final point references and a fixed-length feature array. The points are stored as
 * given, not copied, so later changes to those point objects show through the getters and
 * toString.
 */
package com.luciad.ais.model.route;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdFeatureArray;

/**
 * A route segment between two points, with the features of the route segment descriptor.
 */
public class TLcdRouteSegment extends TLcdFeatureArray implements ILcdRouteSegment {

  private final ILcdPoint fBeginPoint;
  private final ILcdPoint fEndPoint;

  public TLcdRouteSegment(ILcdPoint aBeginPoint, ILcdPoint aEndPoint, int aFeatureCount) {
    // The segment starts with aFeatureCount null feature values. A negative count throws
    // NegativeArraySizeException.
    super(new Object[aFeatureCount]);
    fBeginPoint = aBeginPoint;
    fEndPoint = aEndPoint;
  }

  @Override
  public ILcdPoint getBeginPoint() {
    return fBeginPoint;
  }

  @Override
  public ILcdPoint getEndPoint() {
    return fEndPoint;
  }

  @Override
  public String toString() {
    // Relies on each point's own toString and prints "null" for a missing point.
    return fBeginPoint + " - " + fEndPoint;
  }
}
