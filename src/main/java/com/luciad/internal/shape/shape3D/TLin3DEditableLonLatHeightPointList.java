/*
 * Editable 3D point list that overrides the factory method so that any point the base list builds
 * from coordinates is a lon-lat-height point.
 */
package com.luciad.internal.shape.shape3D;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

public class TLin3DEditableLonLatHeightPointList extends TLcd3DEditablePointList{

  public TLin3DEditableLonLatHeightPointList(ILcd3DEditablePoint[] aPoints) {
    super(aPoints, false);
  }

  @Override
  protected ILcd3DEditablePoint create3DEditablePoint(double aX, double aY, double aZ) {
    return new TLcdLonLatHeightPoint(aX, aY, aZ);
  }

}
