package com.luciad.internal.format.geojson;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Point2;
import com.luciad.shape.Shape2;

/**
 * Holds the raw geometry text only; every geometric query returns null or false, so it has no
 * bounds, focus point or extent.
 */
class CustomGeometry implements Shape2 {
  String data;

  public CustomGeometry(String data) {
    this.data = data;
  }

  @Override
  public Object clone() {
    // Returns null rather than a copy, so callers must not rely on cloning this shape.
    return null;
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }

  @Override
  public Point2 getFocusPoint() {
    return null;
  }

  @Override
  public boolean contains2D(Point2 p) {
    return false;
  }

  @Override
  public boolean contains2D(double x, double y) {
    return false;
  }

  @Override
  public boolean contains3D(Point2 p) {
    return false;
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return false;
  }
}
