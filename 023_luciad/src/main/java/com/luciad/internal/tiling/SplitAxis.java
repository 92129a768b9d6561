package com.luciad.internal.tiling;

import com.luciad.shape.Bounds3D;
import com.luciad.shape.Point3;

import java.util.function.Function;

/**
 * Each constant is named after its split plane and reads the coordinate normal to it.
 * BoundsSplitter relies on the ordinals following x, y, z.
 */
public enum SplitAxis {

  YZ(Bounds3D::getMinX, Bounds3D::getMaxX, Point3::getX),
  XZ(Bounds3D::getMinY, Bounds3D::getMaxY, Point3::getY),
  XY(Bounds3D::getMinZ, Bounds3D::getMaxZ, Point3::getZ);

  private final Function<Bounds3D, Double> minGetter;
  private final Function<Bounds3D, Double> maxGetter;
  private final Function<Point3, Double> coordGetter;

  SplitAxis(Function<Bounds3D, Double> minGetter, Function<Bounds3D, Double> maxGetter, Function<Point3, Double> coordGetter) {
    this.minGetter = minGetter;
    this.maxGetter = maxGetter;
    this.coordGetter = coordGetter;
  }

  double coordinateOf(Point3 point) {
    return coordGetter.apply(point);
  }

  double minOf(Bounds3D bounds) {
    return minGetter.apply(bounds);
  }

  double maxOf(Bounds3D bounds) {
    return maxGetter.apply(bounds);
  }

  /**
   * Cycles YZ, XZ, XY, then back to YZ.
   */
  public SplitAxis next() {
    SplitAxis[] values = values();

    return values[(ordinal() + 1) % values.length];
  }
}
