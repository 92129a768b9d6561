package com.luciad.internal.shape;

/**
 * Internal only.
 * {@link com.luciad.shape.AreaShape} view of a {@link PolylineDelegate}.
 */
class DefaultShape extends PolylineDelegate implements com.luciad.shape.AreaShape {
  /**
   * Passes the shape straight to the superclass, so this view keeps no state of its own beyond
   * what that class holds.
   */
  public DefaultShape(com.luciad.shape.ILcdPolygon aShape) {
    super(aShape);
  }
}
