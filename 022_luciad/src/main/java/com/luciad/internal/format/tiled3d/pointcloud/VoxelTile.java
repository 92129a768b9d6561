package com.luciad.internal.format.tiled3d.pointcloud;

import com.carrotsearch.hppc.IntIntHashMap;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tile.TileId;
import com.luciad.internal.view.engine.pointcloud.data.PointCollection;
import com.luciad.internal.view.engine.pointcloud.data.PointRecord;
import com.luciad.shape.ILcdBounds;

import java.util.EnumSet;

/**
 * This tile subdivides its geometry into a fixed number of subdivisions. Each division is
 * called a "voxel" (derived from "volume element").
 */
class VoxelTile implements PointTile {
  /**
   * Each axis index gets 10 bits in the cell key, so each axis is limited to 1024 cells, indices 0
   * to 1023.
   */
  private static final int MAX_DIVISIONS = 1024;

  private final TileId tileId;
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
  public VoxelTile(TileId tileId, int nbDivisionsX, int nbDivisionsY, int nbDivisionsZ, TLcdDataType dataType) {
    checkDivisions(nbDivisionsX, nbDivisionsY, nbDivisionsZ);

    this.tileId = tileId;
        bounds = PointTileIterables.getTileBounds(tileId);
    // Example: a 100-unit-wide tile with 10 divisions has a cell width of 10.
    cellWidth = bounds.getWidth() / nbDivisionsX;
    cellHeight = bounds.getHeight() / nbDivisionsY;
    cellDepth = bounds.getDepth() / nbDivisionsZ;
        tile = new MutableTile(tileId, dataType);
        cellIndex = new IntIntHashMap();
  }

  private void checkDivisions(int nbDivisionsX, int nbDivisionsY, int nbDivisionsZ) {
    // The check rejects 1024 and above, so at most 1023 divisions per axis are accepted.
    if (nbDivisionsX >= MAX_DIVISIONS || nbDivisionsY >= MAX_DIVISIONS || nbDivisionsZ >= MAX_DIVISIONS) {
      throw new IndexOutOfBoundsException("Voxel value is out of range. Maximum value : 1024");
    }
  }

  VoxelTile(PointTile tile, int numXLevel, int numYLevel, int numZLevel) {
    this(tile.getTileId(), numXLevel, numYLevel, numZLevel, tile.getTileView().getDataType());
        // Copies every source point through addPoint, so duplicates within a cell are dropped here
        // too.
        tile.getTileView().forEach(this::addPoint);
        tile.getFlags().forEach(this.tile::addFlag);
  }

  @Override
  public boolean addPoint(PointRecord point) {
    double pointX = PointTileIterables.pointX(point);
    double pointY = PointTileIterables.pointY(point);
    double pointZ = PointTileIterables.pointZ(point);

    // Truncation toward zero gives the cell index. A point exactly on the max edge gets index
    // nbDivisions. A point below min gets 0, or a negative index if it is a full cell or more
    // below.
    int ix = (int) ((pointX - bounds.getMinX()) / cellWidth);
    int iy = (int) ((pointY - bounds.getMinY()) / cellHeight);
    int iz = (int) ((pointZ - bounds.getMinZ()) / cellDepth);

        // Packs the cell as ix:iy:iz in 10-bit fields. Example: (1, 2, 3) gives 1048576 + 2048 + 3
        // = 1050627. An out-of-range index overlaps a neighbouring field.
        int encoded = (ix << 20) + (iy << 10) + iz;
    // Only the first point per cell is kept. Later points in an occupied cell are rejected with
    // false.
    if (cellIndex.getOrDefault(encoded, -1) >= 0) {
      return false;
    }
        // The map value is the point's index in the inner tile.
        cellIndex.put(encoded, (int) tile.getTileView().getPointCount());

    // The stored point is moved to the center of its cell. Example: min 0, width 10, ix 2 gives x
    // = 25.
    double centerX = bounds.getMinX() + cellWidth * ix + cellWidth / 2;
    double centerY = bounds.getMinY() + cellHeight * iy + cellHeight / 2;
    double centerZ = bounds.getMinZ() + cellDepth * iz + cellDepth / 2;
    return tile.addPointAt(point, centerX, centerY, centerZ);
  }

  @Override
  public TileId getTileId() {
    return tileId;
  }

  @Override
  public boolean isSubdivided() {
    return true;
  }

  @Override
  public void addFlag(TileFlag f) {
        tile.addFlag(f);
  }

  @Override
  public EnumSet<TileFlag> getFlags() {
    return tile.getFlags();
  }

  @Override
  public PointCollection getTileView() {
    return tile.getTileView();
  }

  @Override
  public byte[] getBinaryData() {
    return null;
  }
}
