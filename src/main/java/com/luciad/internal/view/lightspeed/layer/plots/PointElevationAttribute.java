package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.shape.ILcdPoint;

/**
 * LIN expression to evaluate a point's elevation.
 *
 */
public class PointElevationAttribute extends ALinAttribute<Float> {

  public PointElevationAttribute() {
    super("PointElevation", Float.class);
  }

  /**
   * Returns the Z coordinate of the given domain object's geometry.
   * @param aObject A domain object.
   * @return The Z coordinate of the given object's geometry.
   */
  public Float getElevation(Object aObject, Object aGeometry) {
    // Only point geometries carry a single Z; any other geometry is rejected rather than reduced
    // to some representative elevation.
    if (!(aGeometry instanceof ILcdPoint)) {
      throw new IllegalArgumentException("Geometry should be an ILcdPoint.");
    }
    ILcdPoint geom = (ILcdPoint) aGeometry;
    // The double Z is narrowed to float, so very large or very precise elevations lose digits.
    return (float) geom.getZ();
  }

  @Override
  public Float getValue(Object aObject, Object aGeometry) {
    return getElevation(aObject, aGeometry);
  }
}
