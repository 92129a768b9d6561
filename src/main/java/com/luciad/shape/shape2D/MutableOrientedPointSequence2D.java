package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * A mutable list of Points (2D) with an orientation
 *
 */
public interface MutableOrientedPointSequence2D extends ILcdPolygon, ILcd2DEditableShape,
                                                        MutablePointSequence2D{

  // ILcdPointList and MutablePointSequence2D give the same coordinate accessors; the point list's are kept.

  @Override
  default double getX(int aIndex) {
    return ILcdPolygon.super.getX(aIndex);
  }

  @Override
  default double getY(int aIndex) {
    return ILcdPolygon.super.getY(aIndex);
  }

  @Override
  default double getZ(int aIndex) {
    return ILcdPolygon.super.getZ(aIndex);
  }

  @Override
  default void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    ILcdPolygon.super.getPointSFCT(aIndex, aPointSFCT);
  }


  /**
   * Set the orientation.
   *
   * @param orientation
   */
  public void setOrientation(int orientation);

}
