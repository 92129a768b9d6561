package com.luciad.util.elevation;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPoint;

/**
 * This interface models terrain elevation data.
 */
public interface ElevationModel extends ILcdBounded {

  /**
   * This is the central method of this interface. It allows the terrain height
   * to be queried at any location. This method may return the NaN numeric
   * value to indicate that the terrain height is unknown at the
   * given location.
   * <p>
   * The actual height retrieved at a given point depends on how it is resolved by the implementation.
   * Simple implementations may use nearest-neighbour interpolation whereas more sophisticated
   * implementations may use linear interpolation or interpolation of higher orders. Check the type
   * of {@link ElevationProvider} that was used to obtain this {@link ElevationModel} for more
   * information about the interpolation method.
   * </p>
   * @param aPoint the point where the height is requested
   * @return the terrain height at the given point
   */
  public double heightAt(ILcdPoint aPoint);
}
