package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * An editable 3D point list that is also an {@link ArcShape}.
 */
public interface Oriented extends ILcdPolygon, ILcd3DEditableShape, PointList {

  // ILcdPointList and PointList give the same coordinate accessors; the point list's are kept.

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


}
