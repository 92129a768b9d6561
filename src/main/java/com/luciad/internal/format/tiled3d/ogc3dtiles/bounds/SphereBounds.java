/*
 * Models a sphere bounding volume. getBounds gives its enclosing cube, and getSubtree always
 * throws, so an implicit tiling can't use a sphere as its root.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.bounds;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling.SubdivisionScheme;
import com.luciad.internal.format.tiled3d.ogc3dtiles.subtree.BoundingVolume;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.ILcdBounds;

/**
 * A 3D Tiles "sphere" bounding volume: a center and a radius, in the tile's local coordinates.
 */
public final class SphereBounds implements BoundingVolume {

  private final double x;
  private final double y;
  private final double z;
  private final double radius;

  public SphereBounds(double aX, double aY, double aZ, double aRadius) {
    x = aX;
    y = aY;
    z = aZ;
    radius = aRadius;
  }

  /**
   * Returns the axis-aligned cube that encloses the sphere.
   */
  public BoundingBox3D getBoundingBox() {
    // Each side is the diameter: center (10, 0, 0) with radius 5 gives a box from (5, -5, -5) of
    // size 10 on every axis.
    return new BoundingBox3D(x - radius, y - radius, z - radius, 2 * radius, 2 * radius, 2 * radius);
  }

  @Override
  public ILcdBounds getBounds() {
    return getBoundingBox();
  }

  /**
   * Implicit tilings subdivide boxes and regions only.
   */
  @Override
  public BoundingVolume getSubtree(TileIndex aTile, SubdivisionScheme aScheme) {
    // Thrown unconditionally, whatever the tile or scheme.
    throw new IllegalArgumentException("Implicit tiling needs a box or region bounding volume, not a sphere");
  }
}
