/*
 * Accepts editable 2D points, ellipses and polygons, and complex polygons whose every member
 * polygon is an editable 2D shape; a complex polygon with no members passes, while null or any
 * other object is rejected.
 */
package com.luciad.shape.shape2D;

final class AreaShapeFilter implements com.luciad.util.ILcdFilter {

  public boolean accept(Object aShape) {
    if ((aShape instanceof ILcd2DEditableShape) && ((aShape instanceof com.luciad.shape.ILcdPoint) || (aShape instanceof com.luciad.shape.Ellipse2D2) || (aShape instanceof com.luciad.shape.ILcdPolygon))) {
      return true;
    } else if (aShape instanceof com.luciad.shape.ILcdEditableComplexPolygon) {
      com.luciad.shape.ILcdComplexPolygon shape = (com.luciad.shape.ILcdComplexPolygon) aShape;
      int geoNb = shape.getPolygonCount();
      for (int i = 0; i < geoNb; i++) {
        if (!(shape.getPolygon(i) instanceof ILcd2DEditableShape)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }
}
