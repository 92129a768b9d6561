/*
 * Fixes the member type of EditableComplexPolygon to TLcdLonLatHeightPolygon, so every new polygon
 * from createPolygon or getEditablePointList holds a height per point.
 */
package com.luciad.internal.lucy.shape;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;

/**
 * Editable complex polygon of geodetic 3D (lon/lat/height) polygons ({@link TLcdLonLatHeightPolygon}).
 */
public class LonLatHeightComplexPolygon extends EditableComplexPolygon {

  public LonLatHeightComplexPolygon() {
    super();
  }

  @Override
  public ILcdPolygon createPolygon() {
    return new TLcdLonLatHeightPolygon();
  }
}
