package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.shape.shape2D.F;
import com.luciad.shape.shape2D.ae;
import com.luciad.shape.shape2D.v;

/**
 * Point list whose newly created points are always ae, the geodetic 2D point type.
 */
class EditablePoint2DList extends F {

  final PointListUnmarshaller owner;

  EditablePoint2DList(PointListUnmarshaller aOwner, v[] aPoints, boolean aPolygon) {
    super(aPoints, aPolygon);
    owner = aOwner;
  }

  @Override
  protected v create2DEditablePoint(double aX, double aY) {
    return new ae(aX, aY);
  }
}
