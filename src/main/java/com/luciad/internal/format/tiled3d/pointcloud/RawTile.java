/*
 * Carries a tile's encoded bytes and child octants as read from a store, without decoded points.
 * It cannot be changed: adding points or children throws, and getPoints returns null.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;

import java.util.EnumSet;

class RawTile implements PointTile {
  private final TileIndex key;
  private final byte[] data;
  private EnumSet<Octant> children;

  RawTile(TileIndex aKey, byte[] aData, EnumSet<Octant> aChildren) {
    key = aKey;
    data = aData;
    children = aChildren;
  }

  @Override
  public boolean addPoint(ILinPointCloud.Point aPoint) {
    throw new UnsupportedOperationException("Cannot add points to a raw tile");
  }

  @Override
  public TileIndex getCoordinate() {
    return key;
  }

  @Override
  public boolean hasBounds() {
    return false;
  }

  @Override
  public void addMode(Octant aMode) {
    throw new UnsupportedOperationException("Cannot add children to a raw tile");
  }

  @Override
  public EnumSet<Octant> getModes() {
    return children;
  }

  @Override
  public ILinPointCloud getPoints() {
    // Null here means WritingTileCache does not write this tile when it is evicted.
    return null;
  }

  @Override
  public byte[] getBytes() {
    return data;
  }
}
