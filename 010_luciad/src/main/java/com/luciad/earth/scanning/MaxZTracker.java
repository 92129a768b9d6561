package com.luciad.earth.scanning;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.O;

/**
 * <p>
 *   Implementation of {@link com.luciad.util.O} that keeps track of the highest Z value for all handled points.
 * </p>
 */
class MaxZTracker implements O {

  /**
   * Starts at the lowest finite double so the first handled point always replaces it, even when
   * its Z is negative.
   */
  private double maxZ = -Double.MAX_VALUE;
  private double maxX = 0;
  private double maxY = 0;

  @Override
  public boolean q(ILcdPoint aDestination) {
    // Strict comparison keeps the first point reaching a tied maximum; a NaN Z never replaces the
    // current value.
    if (aDestination.getZ() > maxZ) {
      maxZ = aDestination.getZ();
      maxX = aDestination.getX();
      maxY = aDestination.getY();
    }
    // Returning true lets the caller keep feeding points; this tracker never stops a scan.
    return true;
  }

  /**
   * Call before reusing the tracker for a new scan, or the previous maximum carries over.
   */
  public void reset() {
    maxZ = -Double.MAX_VALUE;
    maxX = 0;
    maxY = 0;
  }

  public double getMaximum() {
    return maxZ;
  }

  public double getMaxX(){
    return  maxX;
  }
  public double getMaxY(){
    return  maxY;
  }
}
