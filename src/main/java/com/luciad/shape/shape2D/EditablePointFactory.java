package com.luciad.shape.shape2D;

/**
 * Point list that creates a <code>GeodesicPoint</code> whenever a 2D editable point is needed.
 */
class EditablePointFactory extends VertexList {

  @Override
  protected ILcd2DEditablePoint create2DEditablePoint(double aX, double aY) {
    // Every point this list creates is a GeodesicPoint.
    return new GeodesicPoint(aX, aY);
  }
}
