package com.luciad.internal.util;

import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D2;
import com.luciad.shape.shape2D.VertexList;

/**
 * A vertex list whose points are created as geodesic points.
 */
class EditableLineString extends VertexList {
  /**
   * Creates an empty {@code EditableLineString}.
   */
  public EditableLineString() {
  }

  /**
   * Creates an {@code EditableLineString} from the specified points.
   *
   * @param aPoints   A set of points.
   * @param aTakeOver If the array of {@code aPoints} is to be taken over.
   */
  public EditableLineString(MutablePoint2D2[] aPoints, boolean aTakeOver) {
    super(aPoints, aTakeOver);
  }

  /**
   * Every point inserted by coordinates becomes a geodesic point, which gives the list geodesic
   * vertex semantics.
   */
  @Override
  protected MutablePoint2D2 create2DEditablePoint(double aX, double aY) {
    return new GeodesicPoint(aX, aY);
  }
}
