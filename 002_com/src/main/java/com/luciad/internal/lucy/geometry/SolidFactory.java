/*
 * Subclass of ShapeFactory whose createShape returns a new S on every call.
 */
package com.luciad.internal.lucy.geometry;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.b.S;

public class SolidFactory extends ShapeFactory {
  @Override
  public ILcdPolygon createShape() {
    return new S();
  }
}
