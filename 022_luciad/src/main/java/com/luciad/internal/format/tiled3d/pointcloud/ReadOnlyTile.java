package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tile.TileId;
import com.luciad.internal.view.engine.pointcloud.data.PointCollection;
import com.luciad.internal.view.engine.pointcloud.data.PointRecord;

import java.util.EnumSet;

/**
 * An implementation of {@link PointTile} that does not support adding points or flags.
 */
class ReadOnlyTile implements PointTile {
  private final TileId tileId;
  private final PointCollection tileView;
  private final EnumSet<TileFlag> flags;

  ReadOnlyTile(TileId tileId, PointCollection tileView, EnumSet<TileFlag> flags) {
    this.tileId = tileId;
    this.tileView = tileView;
    this.flags = flags;
  }

  @Override
  public boolean addPoint(PointRecord point) {
    // Nothing can be added to this tile. Its points and flags come only from the constructor.
    throw new UnsupportedOperationException("Cannot add points to a read-only tile");
  }

  @Override
  public TileId getTileId() {
    return tileId;
  }

  @Override
  public boolean isSubdivided() {
    return false;
  }

  @Override
  public void addFlag(TileFlag f) {
    // Flags are fixed at construction.
    throw new UnsupportedOperationException("Cannot add children to a read-only tile");
  }

  @Override
  public EnumSet<TileFlag> getFlags() {
    return flags;
  }

  @Override
  public PointCollection getTileView() {
    return tileView;
  }

  @Override
  public byte[] getBinaryData() {
    // Has no binary form of its own.
    return null;
  }
}
