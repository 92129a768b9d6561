/*
 * Computes the axis-aligned box of a 3D bounds after a matrix transformation, and gives bounds a
 * fixed total order. transformBounds builds the eight corners from the location and the width,
 * height and depth, transforms each one, and keeps the running minimum and maximum per axis. The
 * comparator depends only on the values the bounds report, so two bounds with equal values always
 * compare as equal.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.Comparator;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;

/**
 * Utilities for bounds: their transformation by a matrix and an ordering.
 */
public final class Shapes {

  /**
   * Orders bounds by their location (x, then y, then z), then by their width, height and depth.
   * It gives a fixed order to bounds that have no natural one, for example cells of a grid.
   */
  public static final Comparator<ILcdBounds> BOUNDS_COMPARATOR =
      Comparator.comparingDouble((ILcdBounds aBounds) -> aBounds.getLocation().getX())
                .thenComparingDouble(aBounds -> aBounds.getLocation().getY())
                .thenComparingDouble(aBounds -> aBounds.getLocation().getZ())
                .thenComparingDouble(ILcdBounds::getWidth)
                .thenComparingDouble(ILcdBounds::getHeight)
                .thenComparingDouble(ILcdBounds::getDepth);

  private Shapes() {
  }

  /**
   * Returns the axis-aligned bounds of the given bounds transformed by the given matrix: the
   * smallest box that holds its eight transformed corners.
   *
   * @param aBounds    the bounds to transform
   * @param aTransform the transformation (points: with its translation)
   * @return new bounds holding the transformed box
   */
  public static TLcdXYZBounds transformBounds(ILcdBounds aBounds, Matrix4d aTransform) {
    // Every corner is rebuilt from the location and size before it is transformed, so reusing the
    // one mutable point is harmless.
    ILcdPoint location = aBounds.getLocation();
    // The infinite starting values are replaced by the first corner, so eight finite corners
    // always give finite minimums and maximums.
    double minX = Double.POSITIVE_INFINITY;
    double minY = Double.POSITIVE_INFINITY;
    double minZ = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY;
    double maxY = Double.NEGATIVE_INFINITY;
    double maxZ = Double.NEGATIVE_INFINITY;
    Point3d corner = new Point3d();
    for (int i = 0; i < 8; i++) {
      // Bits 0, 1 and 2 of i choose the far side on x, y and z; for example, i = 5 (binary 101)
      // gives the corner at x + width, y and z + depth.
      corner.x = location.getX() + ((i & 1) == 0 ? 0 : aBounds.getWidth());
      corner.y = location.getY() + ((i & 2) == 0 ? 0 : aBounds.getHeight());
      corner.z = location.getZ() + ((i & 4) == 0 ? 0 : aBounds.getDepth());
      aTransform.transform(corner);
      minX = Math.min(minX, corner.x);
      minY = Math.min(minY, corner.y);
      minZ = Math.min(minZ, corner.z);
      maxX = Math.max(maxX, corner.x);
      maxY = Math.max(maxY, corner.y);
      maxZ = Math.max(maxZ, corner.z);
    }
    // Each size is a maximum minus a minimum over the same eight corners, so it is never negative.
    return new TLcdXYZBounds(minX, minY, minZ, maxX - minX, maxY - minY, maxZ - minZ);
  }
}
