/*
 * Editable point list over an array of 3D points that adds per-index coordinate access by reading
 * the stored point on each call.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;

public class PointArrayList extends TLcd3DEditablePointList implements ILinEditablePointList {

  public PointArrayList(ILcd3DEditablePoint[] aPoints) {
    super(aPoints, false);
  }

  @Override
  public double getX(int aIndex) {
    return getPoint(aIndex).getX();
  }

  @Override
  public double getY(int aIndex) {
    return getPoint(aIndex).getY();
  }

  @Override
  public double getZ(int aIndex) {
    return getPoint(aIndex).getZ();
  }

  @Override
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    // Copies the stored point's coordinates into the caller's point instead of handing out the
    // stored instance.
    aPointSFCT.move3D(getPoint(aIndex));
  }
}
