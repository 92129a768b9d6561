/*
 * Exposes one shared lon/lat box starting at -180, -90 and spanning 360 by 180 degrees as its
 * bounds.
 */
package com.luciad.internal.view.grid;

import com.luciad.shape.shape2D.TLcdLonLatBounds;

public class GeorefGridModel implements com.luciad.shape.h {

  public static final TLcdLonLatBounds BOUNDS = new TLcdLonLatBounds(-180.0, -90.0, 360.0, 180.0);

  @Override
  public com.luciad.shape.i getBounds() {
    return BOUNDS;
  }

  @Override
  public String toString() {
    return "Georef grid";
  }
}
