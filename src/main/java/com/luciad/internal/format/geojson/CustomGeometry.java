/*
 * Carries a geometry as its raw text. Every shape query returns null or false, so it has no
 * bounds, focus point or containment.
 */
package com.luciad.internal.format.geojson;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

class CustomGeometry implements ILcdShape {
  /**
   * The undecoded geometry text, kept as given.
   */
  String data;

  public CustomGeometry(String data) {
    this.data = data;
  }

  @Override
  public Object clone() {
    return null;
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return null;
  }

  @Override
  public boolean contains2D(ILcdPoint p) {
    return false;
  }

  @Override
  public boolean contains2D(double x, double y) {
    return false;
  }

  @Override
  public boolean contains3D(ILcdPoint p) {
    return false;
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return false;
  }
}
