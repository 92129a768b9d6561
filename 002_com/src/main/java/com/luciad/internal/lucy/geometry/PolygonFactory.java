package com.luciad.internal.lucy.geometry;

import com.luciad.shape.H;
import com.luciad.shape.shape2D.aP;

public class PolygonFactory extends ShapeFactory {
  @Override
  public H createShape() {
    // Builds a new aP on every call, so callers never share one.
    return new aP();
  }
}
