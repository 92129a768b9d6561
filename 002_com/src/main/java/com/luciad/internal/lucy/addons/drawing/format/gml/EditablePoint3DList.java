/*
 * A point list subclass of J that keeps a reference to the PointListUnmarshaller that built it and
 * creates each new 3D point as an R built from the given x, y and z.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.shape.b.J;
import com.luciad.shape.b.R;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

class EditablePoint3DList extends J {

  final PointListUnmarshaller owner;

  EditablePoint3DList(PointListUnmarshaller aOwner, ILcd3DEditablePoint[] aPoints, boolean aPolygon) {
    super(aPoints, aPolygon);
    owner = aOwner;
  }

  @Override
  protected ILcd3DEditablePoint create3DEditablePoint(double aX, double aY, double aZ) {
    return new R(aX, aY, aZ);
  }
}
