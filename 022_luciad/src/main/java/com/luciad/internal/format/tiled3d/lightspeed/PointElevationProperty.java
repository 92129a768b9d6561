/*
 * Defines a Float property named PointElevation, whose value for a primitive is what
 * com.luciad.geodesy.l.kdm.C computes for it as an ILcdPoint; any other primitive raises
 * IllegalArgumentException. All instances are equal and share one hash code, so sets hold at most
 * one.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.internal.util.f.a;
import com.luciad.shape.ILcdPoint;

class PointElevationProperty extends a<Float> {
  public PointElevationProperty() {
    super("PointElevation", Float.class);
  }

  public Float getElevation(Object aModel, Object aObject) {
    if (!(aObject instanceof ILcdPoint)) {
      throw new IllegalArgumentException("Geometry should be an ILcdPoint.");
    }
    return  (float) com.luciad.geodesy.l.kdm.C((ILcdPoint) aObject);

  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return getClass().hashCode();
  }

  @Override
  public Object getValue(Object aModel,
                         Object aPrimitive) {
    return getElevation(aModel, aPrimitive);
  }
}
