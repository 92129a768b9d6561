/*
 * Supplies one bounded element spanning the full longitude and latitude range (-180 to 180, -90 to
 * 90) that stands for the whole MGRS grid; toString gives its display name.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

/**
 * An element covering the whole world, representing the MGRS grid.
 */
public class GridBackdropElement implements ILcdBounded {

  public static final TLcdLonLatBounds WORLD_MGRS_BOUNDS = new TLcdLonLatBounds(-180, -90, 360, 180);

  @Override
  public ILcdBounds getBounds() {
    return WORLD_MGRS_BOUNDS;
  }

  @Override
  public String toString() {
    return "MGRS grid";
  }
}
