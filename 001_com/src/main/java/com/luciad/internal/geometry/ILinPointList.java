/*
 * Sequence of editable 2D points that grows only through createAndAddPoint and is read back by
 * index.
 */
package com.luciad.internal.geometry;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public interface ILinPointList {

  public ILcd2DEditablePoint createAndAddPoint();

  public int getPointCount();

  public ILcd2DEditablePoint getPoint(int aIndex);
}
