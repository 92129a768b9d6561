package com.luciad.internal.util;

import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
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
  public EditableLineString(ILcd2DEditablePoint[] aPoints, boolean aTakeOver) {
    super(aPoints, aTakeOver);
  }

  /**
   * Every point inserted by coordinates becomes a geodesic point, which gives the list geodesic
   * vertex semantics.
   */
  @Override
  protected ILcd2DEditablePoint create2DEditablePoint(double aX, double aY) {
    return new GeodesicPoint(aX, aY);
  }
}
