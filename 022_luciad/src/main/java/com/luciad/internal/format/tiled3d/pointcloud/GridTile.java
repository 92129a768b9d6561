/*
 * Thins a tile's points down to at most one per grid cell. The tile's bounds come from its
 * coordinate and are split into a fixed number of cells along each axis, and each added point is
 * cloned and wrapped in a GridCellKey. The cell set is shared with the point view and iterator,
 * which read it directly.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tiling.TileCoordinate;
import com.luciad.internal.view.render.pointcloud.data.AttributedPoint;
import com.luciad.internal.view.render.pointcloud.data.PointCollection;
import com.luciad.shape.ILcdBounds;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

class GridTile implements PointTile {
  final ILcdBounds bounds;
  private final TileCoordinate key;
  TLcdDataType dataType;
  /**
   * Cell size per axis is extent divided by divisions; a width of 8 split into 4 gives cells 2
   * wide.
   */
  final double cellWidth;
  final double cellHeight;
  final double cellDepth;

  /**
   * A HashSet does not replace an equal key, so the first point added to a cell is the one kept.
   */
  final Set<GridCellKey> cells = new HashSet<>();
  private final EnumSet<Octant> children = EnumSet.noneOf(Octant.class);
  private final PointCollection dataView = new GridTilePointView(this);

  public GridTile(TileCoordinate aKey, TLcdDataType aDataType, int aMaxXDivisions, int aMaxYDivisions, int aMaxZDivisions) {
    this.key = aKey;
    bounds = PointTileIterables.cellBounds(aKey);
    dataType = aDataType;
    cellWidth = bounds.getWidth() / aMaxXDivisions;
    cellHeight = bounds.getHeight() / aMaxYDivisions;
    cellDepth = bounds.getDepth() / aMaxZDivisions;
  }

  /**
   * Copies coordinate and data type from the source tile, then adds each of its points, so a cell
   * already holding a point discards later ones.
   */
  public GridTile(PointTile aTile, int aMaxXDivisions, int aMaxYDivisions, int aMaxZDivisions) {
    this(aTile.getCoordinate(), aTile.getPoints().getDataType(), aMaxXDivisions, aMaxYDivisions, aMaxZDivisions);

    aTile.getPoints().forEach(this::addPoint);
  }

  @Override
  public TileCoordinate getCoordinate() {
    return key;
  }

  @Override
  public boolean addPoint(AttributedPoint point) {
    // Returns false when the point's cell is already occupied; the point is then dropped.
    return cells.add(new GridCellKey(this, (AttributedPoint) point.clone()));
  }

  @Override
  public boolean hasBounds() {
    return true;
  }

  @Override
  public void addMode(Octant aMode) {
    children.add(aMode);
  }

  @Override
  public EnumSet<Octant> getModes() {
    return children;
  }

  @Override
  public PointCollection getPoints() {
    return dataView;
  }

  @Override
  public byte[] getBytes() {
    return null;
  }
}
