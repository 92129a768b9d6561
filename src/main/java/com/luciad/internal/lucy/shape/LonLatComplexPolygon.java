/*
 * Fixes the member type of EditableComplexPolygon to TLcdLonLatPolygon, so createPolygon and
 * getEditablePointList hand out new, empty lon/lat polygons.
 */
package com.luciad.internal.lucy.shape;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;

/**
 * Editable complex polygon of geodetic (lon/lat) polygons ({@link TLcdLonLatPolygon}).
 */
public class LonLatComplexPolygon extends EditableComplexPolygon {

  public LonLatComplexPolygon() {
    super();
  }

  @Override
  public ILcdPolygon createPolygon() {
    return new TLcdLonLatPolygon();
  }
}
