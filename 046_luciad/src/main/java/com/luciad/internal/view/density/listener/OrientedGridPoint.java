package com.luciad.internal.view.density.listener;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.Q;

/**
 * Model independent headless object representing a oriented display point on the map.
 */
public class OrientedGridPoint extends TLcdXYPoint implements Q {

  /**
   * Stored as passed, without a copy; getValues returns this same array.
   */
  private final double[] values;

  private final double lambda;
  private final double phi;
  private final double orientation;

  /**
   * Creates an instance of an {@link OrientedGridPoint}.
   * @param x           the x-axis view coordinates of the grid point.
   * @param y           the y-axis view coordinates of the grid point.
   * @param lambda      the x-axis model coordinates of the grid point.
   * @param phi         the y-axis model coordinates of the grid point.
   * @param orientation the orientation of the grid point, or Double.NaN if none is defined.
   * @param values      the values for the renderer of this object.
   */
  public OrientedGridPoint(double x,
                           double y,
                           double lambda,
                           double phi,
                           double orientation,
                           double[] values) {
    // The point's own location is the grid coordinate. lambda and phi hold the matching
    // source-model coordinate.
    super(x, y);
    this.lambda = lambda;
    this.phi = phi;
    // NaN means no orientation; AbstractGridStyler and GridLabelLocationProvider test for it.
    this.orientation = orientation;
    this.values = values;
  }

  /**
   * Returns the values for the renderer of this object.
   */
  public double[] getValues() {
    return values;
  }

  /**
   * Returns The x-axis model coordinates of the grid point
   */
  public double getWorldX() {
    return lambda;
  }

  /**
   * Returns The y-axis model coordinates of the grid point
   */
  public double getWorldY() {
    return phi;
  }

  /**
   * Return the orientation of this point.
   * @return Double.NaN if no orientation is defined
   */
  @Override
  public double getOrientation() {
    return orientation;
  }
}
