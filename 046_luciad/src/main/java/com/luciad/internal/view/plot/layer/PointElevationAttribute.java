package com.luciad.internal.view.plot.layer;

import com.luciad.internal.util.attributes.AttributeDescriptor;
import com.luciad.shape.Point2;

public class PointElevationAttribute extends AttributeDescriptor<Float> {

  public PointElevationAttribute() {
    super("PointElevation", Float.class);
  }

  /**
   * Elevation is the geometry's z, narrowed to float; any geometry that is not a Point2 is
   * rejected.
   */
  public Float computeElevation(Object b, Object geom) {
    if (!(geom instanceof Point2)) {
      throw new IllegalArgumentException("Geometry should be an ILcdPoint.");
    }
    return (float) ((Point2) geom).getZ();
  }

  @Override
  public Object getValue(Object b, Object geom) {
    return computeElevation(b, geom);
  }
}
