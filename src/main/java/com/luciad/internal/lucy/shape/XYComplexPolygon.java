/*
 * Fixes the member type of EditableComplexPolygon to TLcdXYPolygon; each createPolygon call
 * returns a new, empty instance, never one already added.
 */
package com.luciad.internal.lucy.shape;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.TLcdXYPolygon;

/**
 * Editable complex polygon of cartesian (x/y) polygons ({@link TLcdXYPolygon}).
 */
public class XYComplexPolygon extends EditableComplexPolygon {

  public XYComplexPolygon() {
    super();
  }

  @Override
  public ILcdPolygon createPolygon() {
    return new TLcdXYPolygon();
  }
}
