/*
 * Each split plane is tied to the coordinate perpendicular to it, so YZ reads X values, XZ reads Y
 * and XY reads Z, from both points and box extents.
 */
package com.luciad.internal.tiling;

import com.luciad.shape.Bounds3D;
import com.luciad.shape.ILcdPoint;

import java.util.function.Function;

public enum SplitAxis {

  YZ(Bounds3D::getMinX, Bounds3D::getMaxX, ILcdPoint::getX),
  XZ(Bounds3D::getMinY, Bounds3D::getMaxY, ILcdPoint::getY),
  XY(Bounds3D::getMinZ, Bounds3D::getMaxZ, ILcdPoint::getZ);

  private final Function<Bounds3D, Double> minGetter;
  private final Function<Bounds3D, Double> maxGetter;
  private final Function<ILcdPoint, Double> coordGetter;

  SplitAxis(Function<Bounds3D, Double> minGetter, Function<Bounds3D, Double> maxGetter, Function<ILcdPoint, Double> coordGetter) {
    this.minGetter = minGetter;
    this.maxGetter = maxGetter;
    this.coordGetter = coordGetter;
  }

  double coordinateOf(ILcdPoint point) {
    return coordGetter.apply(point);
  }

  double minOf(Bounds3D bounds) {
    return minGetter.apply(bounds);
  }

  double maxOf(Bounds3D bounds) {
    return maxGetter.apply(bounds);
  }

  public SplitAxis next() {
    SplitAxis[] values = values();

    // Cycles in declaration order, so YZ gives XZ, XZ gives XY, and XY wraps back to YZ.
    return values[(ordinal() + 1) % values.length];
  }
}
