/*
 * Thins a tile's points down to at most one per voxel. The voxel grid is a regular split of the
 * tile's octree cell bounds. The first point that lands in a voxel is kept, at the voxel's center,
 * in a wrapped `MutableTile`. Later points in the same voxel are rejected. A hash map from an
 * encoded voxel index to the kept point's position remembers which voxels are taken.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.carrotsearch.hppc.IntIntHashMap;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.shape.ILcdBounds;

import java.util.EnumSet;

/**
 * This tile subdivides its geometry into a fixed number of subdivisions. Each division is
 * called a "voxel" (derived from "volume element").
 */
class VoxelTile implements PointTile {
  /**
   * The check is `>=`, so at most 1023 divisions per dimension are allowed, which keeps each index
   * within 10 bits.
   */
  private static final int MAX_DIVISIONS = 1024;

  private final TileIndex tileId;
  private final MutableTile tile;

  private final double cellWidth;
  private final double cellHeight;
  private final double cellDepth;

  private final IntIntHashMap cellIndex;

  private final ILcdBounds bounds;

  /**
   * Each dimension must have fewer than 1024 divisions, so a cell index fits in 10 bits per dimension,
   * 30 bits in total.
   */
  public VoxelTile(TileIndex tileId, int nbDivisionsX, int nbDivisionsY, int nbDivisionsZ, TLcdDataType dataType) {
    checkDivisions(nbDivisionsX, nbDivisionsY, nbDivisionsZ);

    this.tileId = tileId;
        bounds = TLinOctreeUtil.cellBounds(tileId);
    // Voxel size per axis: a cell 10 units wide with 4 divisions gives voxels 2.5 wide.
    cellWidth = bounds.getWidth() / nbDivisionsX;
    cellHeight = bounds.getHeight() / nbDivisionsY;
    cellDepth = bounds.getDepth() / nbDivisionsZ;
        tile = new MutableTile(tileId, dataType);
        cellIndex = new IntIntHashMap();
  }

  private void checkDivisions(int nbDivisionsX, int nbDivisionsY, int nbDivisionsZ) {
    if (nbDivisionsX >= MAX_DIVISIONS || nbDivisionsY >= MAX_DIVISIONS || nbDivisionsZ >= MAX_DIVISIONS) {
      throw new IndexOutOfBoundsException("Voxel value is out of range. Maximum value : 1024");
    }
  }

  /**
   * Rebuilds an existing tile at voxel resolution. Each point is re-added, so the one-per-voxel
   * rule applies, and the source's modes are copied over.
   */
  VoxelTile(PointTile tile, int numXLevel, int numYLevel, int numZLevel) {
    this(tile.getCoordinate(), numXLevel, numYLevel, numZLevel, tile.getPoints().getDataType());
        tile.getPoints().forEach(this::addPoint);
        tile.getModes().forEach(this.tile::addMode);
  }

  @Override
  public boolean addPoint(ILinPointCloud.Point point) {
    // The coordinates are first adjusted with the `TLinOctreeUtil` helpers before the voxel is
    // chosen.
    double pointX = TLinOctreeUtil.wrapLongitude(point);
    double pointY = TLinOctreeUtil.wrapLatitude(point);
    double pointZ = TLinOctreeUtil.clampAltitude(point);

    // The int cast truncates, so with minX = 0 and cellWidth = 2.5, x = 6 gives ix = 2.
    int ix = (int) ((pointX - bounds.getMinX()) / cellWidth);
    int iy = (int) ((pointY - bounds.getMinY()) / cellHeight);
    int iz = (int) ((pointZ - bounds.getMinZ()) / cellDepth);

        // Packs the three indices into 10-bit fields: (2, 1, 3) gives 2 × 1,048,576 + 1 × 1,024 +
        // 3 = 2,098,179.
        int encoded = (ix << 20) + (iy << 10) + iz;
    // A voxel already in use keeps its first point, and this point is rejected with false.
    if (cellIndex.getOrDefault(encoded, -1) >= 0) {
      return false;
    }
        // Records the position the point is about to take in the tile, which is the current point
        // count.
        cellIndex.put(encoded, tile.getPoints().size());

    // With minX = 0, cellWidth = 2.5 and ix = 2, the point is stored at x = 5 + 1.25 = 6.25.
    double centerX = bounds.getMinX() + cellWidth * ix + cellWidth / 2;
    double centerY = bounds.getMinY() + cellHeight * iy + cellHeight / 2;
    double centerZ = bounds.getMinZ() + cellDepth * iz + cellDepth / 2;
    return tile.addPointAt(point, centerX, centerY, centerZ);
  }

  @Override
  public TileIndex getCoordinate() {
    return tileId;
  }

  @Override
  public boolean hasBounds() {
    // Unlike the other tile classes, this one reports that it has bounds.
    return true;
  }

  @Override
  public void addMode(Octant f) {
        tile.addMode(f);
  }

  @Override
  public EnumSet<Octant> getModes() {
    return tile.getModes();
  }

  @Override
  public ILinPointCloud getPoints() {
    return tile.getPoints();
  }

  @Override
  public byte[] getBytes() {
    // This tile has no binary form.
    return null;
  }
}
