package com.luciad.internal.lucy.geometry;

import com.luciad.shape.H;
import com.luciad.shape.b.S;

public class SolidFactory extends ShapeFactory {
  @Override
  public H createShape() {
    // Builds a new S on every call, so callers never share one.
    return new S();
  }
}
