/*
 * Fixes the member type of EditableComplexPolygon to TLcdXYZPolygon, so new member polygons from
 * createPolygon hold an x, y and z per point.
 */
package com.luciad.internal.lucy.shape;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape3D.TLcdXYZPolygon;

/**
 * Editable complex polygon of cartesian 3D (x/y/z) polygons ({@link TLcdXYZPolygon}).
 */
public class XYZComplexPolygon extends EditableComplexPolygon {

  public XYZComplexPolygon() {
    super();
  }

  @Override
  public ILcdPolygon createPolygon() {
    return new TLcdXYZPolygon();
  }
}
