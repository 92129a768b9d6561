/*
 * Models a geographic region bounding volume in radians. getBounds converts it to degree-based
 * longitude, latitude and height bounds, and getSubtree cuts an evenly sized child region out of
 * it for an implicit tiling index.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.bounds;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling.SubdivisionScheme;
import com.luciad.internal.format.tiled3d.ogc3dtiles.subtree.BoundingVolume;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;

/**
 * A 3D Tiles "region" bounding volume: west, south, east and north in radians, and the minimum and
 * maximum height in meters above the WGS 84 ellipsoid.
 */
public final class RegionBounds implements BoundingVolume {

  private final double west;
  private final double south;
  private final double east;
  private final double north;
  private final double minHeight;
  private final double maxHeight;

  public RegionBounds(double aWest, double aSouth, double aEast, double aNorth, double aMinHeight, double aMaxHeight) {
    west = aWest;
    south = aSouth;
    east = aEast;
    north = aNorth;
    minHeight = aMinHeight;
    maxHeight = aMaxHeight;
  }

  /**
   * Returns the region as longitude, latitude and height bounds, in degrees and meters.
   */
  public TLcdLonLatHeightBounds getGeodeticBounds() {
    // The bounds take an origin plus a size, so east and north become widths in degrees; a region
    // from 0 to 0.1 radians of longitude has a width of about 5.73 degrees.
    return new TLcdLonLatHeightBounds(Math.toDegrees(west), Math.toDegrees(south), minHeight,
                                      Math.toDegrees(east - west), Math.toDegrees(north - south), maxHeight - minHeight);
  }

  @Override
  public ILcdBounds getBounds() {
    return getGeodeticBounds();
  }

  /**
   * The region of a tile of an implicit tiling: the root region divided in two in longitude and
   * latitude (and height for an octree) at each level.
   */
  @Override
  public BoundingVolume getSubtree(TileIndex aTile, SubdivisionScheme aScheme) {
    // At level 2, count is 4, so a region spanning 0 to 0.4 radians east-west has tiles 0.1 wide,
    // and column 3 runs from 0.3 to 0.4.
    double count = Math.pow(2, aTile.getLevel());
    double width = (east - west) / count;
    double height = (north - south) / count;
    double w = west + aTile.getColumn() * width;
    double s = south + aTile.getRow() * height;
    double minH = minHeight;
    double maxH = maxHeight;
    // Only an octree splits the height range; a quadtree child keeps the full minimum and maximum
    // heights.
    if (aScheme == SubdivisionScheme.OCTREE) {
      double depth = (maxHeight - minHeight) / count;
      minH = minHeight + aTile.getDepth() * depth;
      maxH = minH + depth;
    }
    return new RegionBounds(w, s, w + width, s + height, minH, maxH);
  }
}
