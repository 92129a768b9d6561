/*
 * A point list subclass of F that keeps a reference to the PointListUnmarshaller that built it.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.shape.shape2D.F;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class EditablePoint2DList extends F {

  final PointListUnmarshaller owner;

  EditablePoint2DList(PointListUnmarshaller aOwner, ILcd2DEditablePoint[] aPoints, boolean aPolygon) {
    super(aPoints, aPolygon);
    owner = aOwner;
  }

  /**
   * Points created through this list are lon/lat points, which matches the geodetic case in which
   * PointListUnmarshaller builds it.
   */
  @Override
  protected ILcd2DEditablePoint create2DEditablePoint(double aX, double aY) {
    return new TLcdLonLatPoint(aX, aY);
  }
}
