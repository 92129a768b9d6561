/*
 * Subclass of ShapeFactory whose createShape returns a new ak on every call.
 */
package com.luciad.internal.lucy.geometry;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.b.ak;

public class AreaFactory extends ShapeFactory {
  @Override
  public ILcdPolygon createShape() {
    return new ak();
  }
}
