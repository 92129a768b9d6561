package com.luciad.contour.isoline;

import com.luciad.shape.Elevated;

/**
 * ShapeFactories create {@link com.luciad.shape.Elevated} instances
 * from the arrays of <code>double</code> coordinates which are generated
 * by an {@link ContourGenerator ContourGenerator}
 */
public interface ShapeFactory {
  /**
   * Create an elevated shape corresponding to the given coordinates.
   * The returned shape will have a level of <code>aElevation</code>.
   *
   * @param aX0 The array of x coordinates for the polygon
   * @param aY0 The array of y coordinates for the polygon
   * @param aPointCount The number of coordinates to be used.
   * @param aElevation The elevation of the new isoline.
   * @return an elevated shape corresponding to the given coordinates
   */
  public Elevated createShape(final double[] aX0, final double[] aY0,
                              final int aPointCount, double aElevation);

}
