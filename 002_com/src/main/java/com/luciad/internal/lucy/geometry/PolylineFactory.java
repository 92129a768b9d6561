/*
 * Subclass of ShapeFactory whose createShape returns a new af on every call.
 */
package com.luciad.internal.lucy.geometry;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.af;

public class PolylineFactory extends ShapeFactory {
  @Override
  public ILcdPolygon createShape() {
    return new af();
  }
}
