/*
 * Pairs a shape with the altitude mode in which its altitudes are read; both are fixed at
 * construction and returned unchanged by the getters.
 */
package com.luciad.tea;

import com.luciad.shape.ILcdShape;

/**
 * A shape together with the mode in which its altitudes are to be read by the terrain analysis
 * computations (for instance above the ground, or above the ellipsoid).
 *
 * @param <T> the type of the shape
 */
public class TLcdShapeAltitudeContext<T extends ILcdShape> {

  private final T fShape;
  private final TLcdCoverageAltitudeMode fCoverageAltitudeMode;

  /**
   * Neither argument is checked, so a null shape or mode is stored and returned as it is.
   */
  public TLcdShapeAltitudeContext(T aShape, TLcdCoverageAltitudeMode aCoverageAltitudeMode) {
    fShape = aShape;
    fCoverageAltitudeMode = aCoverageAltitudeMode;
  }

  public T getShape() {
    return fShape;
  }

  public TLcdCoverageAltitudeMode getCoverageAltitudeMode() {
    return fCoverageAltitudeMode;
  }
}
