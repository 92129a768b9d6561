/*
 * Wraps an array of mutable point objects as a PointList, answering coordinate queries by fetching
 * the point at the index and reading its coordinate.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.shape.mutable.MutablePoint;
import com.luciad.shape.mutable.PointSequenceBase;

public class PointObjectList extends PointSequenceBase implements PointList {
  public PointObjectList(MutablePoint[] sourcePoints) {
    super(sourcePoints, false);
  }

  @Override
  public double getX(int point) {
    return getPoint(point).getX();
  }

  @Override
  public double getY(int point) {
    return getPoint(point).getY();
  }

  @Override
  public double getZ(int point) {
    return getPoint(point).getZ();
  }

  @Override
  public void getPointSFCT(int i, MutablePoint ptCopy) {
    // Copies the indexed point's coordinates into the caller's point instead of handing out the
    // stored object.
    ptCopy.move3D(getPoint(i));
  }
}
