package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

/**
 * Contour finder that treats every matrix value as a special value.
 */
class ContourFinder extends com.luciad.contour.TLcdComplexPolygonContourFinder {
  final ShapeVisibilityStyler fStyler;

  ContourFinder(ShapeVisibilityStyler aStyler) {
    fStyler = aStyler;
  }

  /**
   * Reporting every value as special makes the finder trace the watched values as exact classes
   * instead of interpolating between them.
   */
  @Override
  protected boolean isSpecialValue(double aValue) {
    return true;
  }
}
