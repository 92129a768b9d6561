/*
 * A test height provider whose height depends only on longitude, with bounds that span the whole
 * globe.
 */
package com.luciad.util.height;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

/**
 * Terrain for tests, in lon/lat: 100 m at longitude 0, rising 1000 m per degree eastward.
 */
public final class EastRisingTerrain implements ILcdHeightProvider {

  @Override
  public double retrieveHeightAt(ILcdPoint aPoint) {
    // Longitude 0.5 gives 100 + 500 = 600 m, and latitude is ignored.
    return 100 + 1000 * aPoint.getX();
  }

  @Override
  public ILcdBounds getBounds() {
    return new TLcdLonLatBounds(-180, -90, 360, 180);
  }
}
