/*
 * Float attribute named PointElevation whose value is the Z coordinate of the point geometry,
 * narrowed to float. The data object is ignored, and any geometry that is not a point throws
 * IllegalArgumentException.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.util.attributes.AttributeDescriptor;
import com.luciad.shape.ILcdPoint;

public class PointElevationAttribute extends AttributeDescriptor<Float> {

  public PointElevationAttribute() {
    super("PointElevation", Float.class);
  }

  public Float computeElevation(Object b, Object geom) {
    if (!(geom instanceof ILcdPoint)) {
      throw new IllegalArgumentException("Geometry should be an ILcdPoint.");
    }
    return (float) ((ILcdPoint) geom).getZ();
  }

  @Override
  public Object getValue(Object b, Object geom) {
    return computeElevation(b, geom);
  }
}
