/*
 * Keeps every point added to a tile in a list, each as a clone, with the tile coordinate, data
 * type and set of child octants alongside. Unlike GridTile no thinning happens, and points are
 * exposed through a view over the same list.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tiling.TileCoordinate;
import com.luciad.internal.view.render.pointcloud.data.AttributedPoint;
import com.luciad.internal.view.render.pointcloud.data.PointCollection;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

class MutableTile2 implements PointTile {
  final List<AttributedPoint> points = new ArrayList<>();
  final TileCoordinate key;
  final TLcdDataType dataType;
  private final EnumSet<Octant> children = EnumSet.noneOf(Octant.class);
  private final PointCollection dataView = new MutableTilePointView(this);

  public MutableTile2(TileCoordinate aKey, TLcdDataType aDataType) {
    key = aKey;
    dataType = aDataType;
  }

  @Override
  public boolean addPoint(AttributedPoint aPoint) {
    // Stores a clone, so later changes to the caller's point do not reach the tile; duplicates are
    // kept and the result is always true.
    points.add((AttributedPoint) aPoint.clone());
    return true;
  }

  @Override
  public TileCoordinate getCoordinate() {
    return key;
  }

  /**
   * Returns the live list, so changes made through it change the tile.
   */
  public List<AttributedPoint> getPoints2() {
    return points;
  }

  @Override
  public boolean hasBounds() {
    // Bounds are not tracked here; the view derives them from the coordinate.
    return false;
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
