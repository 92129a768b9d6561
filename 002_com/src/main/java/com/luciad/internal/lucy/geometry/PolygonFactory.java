/*
 * Subclass of ShapeFactory whose createShape returns a new aP on every call.
 */
package com.luciad.internal.lucy.geometry;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.aP;

public class PolygonFactory extends ShapeFactory {
  @Override
  public ILcdPolygon createShape() {
    return new aP();
  }
}
