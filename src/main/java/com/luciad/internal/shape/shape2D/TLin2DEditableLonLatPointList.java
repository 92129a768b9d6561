/*
 * Editable 2D point list whose points created through the superclass hook are TLcdLonLatPoint
 * instances, so new points it makes are longitude/latitude points.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

public class TLin2DEditableLonLatPointList extends TLcd2DEditablePointList {

  public TLin2DEditableLonLatPointList(ILcd2DEditablePoint[] aPoints) {
    super(aPoints, false);
  }

  @Override
  protected ILcd2DEditablePoint create2DEditablePoint(double aX, double aY) {
    return new TLcdLonLatPoint(aX, aY);
  }
}
