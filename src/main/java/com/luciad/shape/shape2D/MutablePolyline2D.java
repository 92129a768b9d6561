package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * A mutable polyline: a list of vertex points, connected by segments.
 */

public interface MutablePolyline2D extends ILcdPolyline, ILcd2DEditableShape, MutablePointSequence2D {

  // ILcdPointList and MutablePointSequence2D give the same coordinate accessors; the point list's are kept.

  @Override
  default double getX(int aIndex) {
    return ILcdPolyline.super.getX(aIndex);
  }

  @Override
  default double getY(int aIndex) {
    return ILcdPolyline.super.getY(aIndex);
  }

  @Override
  default double getZ(int aIndex) {
    return ILcdPolyline.super.getZ(aIndex);
  }

  @Override
  default void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    ILcdPolyline.super.getPointSFCT(aIndex, aPointSFCT);
  }

}
