/*
 * Adds a fixed offset to a wrapped elevation service and passes its bounds through unchanged.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.shape.ILcdPoint;

/**
 * Simple wrapper that moves an existing elevation service a given offset up or down
 */
class OffsetElevationProvider implements com.luciad.util.e.e {
  private final com.luciad.util.e.e elevationDelegate;
  private final double heightOffset;

  public OffsetElevationProvider(com.luciad.util.e.e aElevationDelegate, double aHeightOffset) {
    elevationDelegate = aElevationDelegate;
    heightOffset = aHeightOffset;
  }

  @Override
  public double p(ILcdPoint aPoint) {
    double lElev = elevationDelegate.p(aPoint);
    // A NaN elevation counts as 0, so with an offset of 50 a point without data gets 50 rather
    // than NaN.
    lElev = Double.isNaN(lElev) ? 0 : lElev;

    return lElev + heightOffset;
  }

  @Override
  public com.luciad.shape.i getBounds() {
    return elevationDelegate.getBounds();
  }
}
