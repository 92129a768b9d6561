/*
 * Wraps a fixed tile id, a point view and a set of modes, and rejects any attempt to add points or
 * modes.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;

import java.util.EnumSet;

/**
 * An implementation of {@link PointTile} that does not support adding points or flags.
 */
class ReadOnlyTile implements PointTile {
  private final TileIndex tileId;
  private final ILinPointCloud tileView;
  private final EnumSet<Octant> flags;

  ReadOnlyTile(TileIndex tileId, ILinPointCloud tileView, EnumSet<Octant> flags) {
    this.tileId = tileId;
    this.tileView = tileView;
    // The mode set is kept as given, so `getModes` returns the caller's own instance.
    this.flags = flags;
  }

  @Override
  public boolean addPoint(ILinPointCloud.Point point) {
    // Adding points to this tile always throws.
    throw new UnsupportedOperationException("Cannot add points to a read-only tile");
  }

  @Override
  public TileIndex getCoordinate() {
    return tileId;
  }

  @Override
  public boolean hasBounds() {
    return false;
  }

  @Override
  public void addMode(Octant f) {
    // Adding modes to this tile always throws.
    throw new UnsupportedOperationException("Cannot add children to a read-only tile");
  }

  @Override
  public EnumSet<Octant> getModes() {
    return flags;
  }

  @Override
  public ILinPointCloud getPoints() {
    return tileView;
  }

  @Override
  public byte[] getBytes() {
    return null;
  }
}
