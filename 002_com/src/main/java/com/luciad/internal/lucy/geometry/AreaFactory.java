package com.luciad.internal.lucy.geometry;

import com.luciad.shape.H;
import com.luciad.shape.b.ak;

public class AreaFactory extends ShapeFactory {
  @Override
  public H createShape() {
    // Builds a new ak on every call, so callers never share one.
    return new ak();
  }
}
