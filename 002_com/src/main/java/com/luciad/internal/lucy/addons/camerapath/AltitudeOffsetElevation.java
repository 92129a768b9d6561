/*
 * Supplies elevations from a wrapped provider raised by a fixed offset, and passes its bounds
 * through unchanged.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.elevation.ElevationProvider;

/**
 * An elevation which wraps another elevation and adds an offset.
 */
class AltitudeOffsetElevation implements ElevationProvider {

  private final ElevationProvider delegate;
  private final double offset;

  public AltitudeOffsetElevation(ElevationProvider aDelegate, double aOffset) {
    delegate = aDelegate;
    offset = aOffset;
  }

  @Override
  public double getElevation(ILcdPoint aPoint) {
    double delegateElevation = delegate.getElevation(aPoint);
    // A NaN from the delegate counts as zero, so the offset alone is returned: an offset of 100
    // gives 100 for NaN and 350 for a delegate value of 250.
    if (Double.isNaN(delegateElevation)) {
      delegateElevation = 0;
    }
    return offset + delegateElevation;
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }
}
