/*
 * Models an oriented box bounding volume. getBounds reports its axis-aligned enclosing box, and
 * getSubtree derives a child box for an implicit tiling index by offsetting the center and scaling
 * the half axes.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.bounds;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling.SubdivisionScheme;
import com.luciad.internal.format.tiled3d.ogc3dtiles.subtree.BoundingVolume;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.ILcdBounds;

/**
 * A 3D Tiles "box" bounding volume: a center and three half-axis vectors, in the tile's local
 * coordinates.
 */
public final class BoxBounds implements BoundingVolume {

  private final double[] center;
  private final double[] xAxis;
  private final double[] yAxis;
  private final double[] zAxis;

  public BoxBounds(double aCenterX, double aCenterY, double aCenterZ,
                   double aXx, double aXy, double aXz,
                   double aYx, double aYy, double aYz,
                   double aZx, double aZy, double aZz) {
    center = new double[]{aCenterX, aCenterY, aCenterZ};
    xAxis = new double[]{aXx, aXy, aXz};
    yAxis = new double[]{aYx, aYy, aYz};
    zAxis = new double[]{aZx, aZy, aZz};
  }

  /**
   * Returns the axis-aligned box that encloses this box.
   */
  public BoundingBox3D getBoundingBox() {
    double[] min = new double[3];
    double[] size = new double[3];
    for (int i = 0; i < 3; i++) {
      // A box corner is the center plus or minus each half axis, so the extent along axis i is the
      // sum of the absolute i-components; with x axis (1,1,0), y axis (-1,1,0) and z axis (0,0,2),
      // every half extent is 2.
      double half = Math.abs(xAxis[i]) + Math.abs(yAxis[i]) + Math.abs(zAxis[i]);
      min[i] = center[i] - half;
      size[i] = 2 * half;
    }
    return new BoundingBox3D(min[0], min[1], min[2], size[0], size[1], size[2]);
  }

  @Override
  public ILcdBounds getBounds() {
    return getBoundingBox();
  }

  /**
   * The box of a tile of an implicit tiling: the root box divided in two along its x and y axes
   * (and its z axis for an octree) at each level.
   */
  @Override
  public BoundingVolume getSubtree(TileIndex aTile, SubdivisionScheme aScheme) {
    // For level 1, column 0, row 1 of a quadtree, count is 2, fx is -1 + 1/2 = -0.5 and fy is -1 +
    // 3/2 = 0.5, so the child center moves half an x axis back and half a y axis forward, and its
    // x and y half axes are halved.
    double count = Math.pow(2, aTile.getLevel());
    double fx = -1 + (2 * aTile.getColumn() + 1) / count;
    double fy = -1 + (2 * aTile.getRow() + 1) / count;
    // A quadtree leaves the z direction whole: zero offset and an unscaled z axis.
    double fz = aScheme == SubdivisionScheme.OCTREE ? -1 + (2 * aTile.getDepth() + 1) / count : 0;
    double sz = aScheme == SubdivisionScheme.OCTREE ? 1 / count : 1;
    double[] c = new double[3];
    for (int i = 0; i < 3; i++) {
      c[i] = center[i] + fx * xAxis[i] + fy * yAxis[i] + fz * zAxis[i];
    }
    return new BoxBounds(c[0], c[1], c[2],
                         xAxis[0] / count, xAxis[1] / count, xAxis[2] / count,
                         yAxis[0] / count, yAxis[1] / count, yAxis[2] / count,
                         zAxis[0] * sz, zAxis[1] * sz, zAxis[2] * sz);
  }
}
