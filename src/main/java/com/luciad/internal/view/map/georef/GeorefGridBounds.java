/*
 * Bounded object whose bounds are the whole world in lon-lat and whose text form is "Georef grid".
 */
package com.luciad.internal.view.map.georef;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

public class GeorefGridBounds implements ILcdBounded {

  public static final TLcdLonLatBounds WORLD_BOUNDS = new TLcdLonLatBounds( -180, -90, 360, 180 );

  @Override
  public ILcdBounds getBounds() {
    return WORLD_BOUNDS;
  }

  @Override
  public String toString() {
    return "Georef grid";
  }
}
