package com.luciad.internal.lucy.geometry;

import com.luciad.shape.H;
import com.luciad.shape.shape2D.af;

public class PolylineFactory extends ShapeFactory {
  @Override
  public H createShape() {
    // Builds a new af on every call, so callers never share one.
    return new af();
  }
}
