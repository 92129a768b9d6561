/*
 * Stores one point decoded from a map tile, copying its x and y, together with the tile's id,
 * column, row, zoom, bounds and extent, and reports itself as its own clipped shape.
 */
package com.luciad.internal.format.mbtiles.clip;

import com.luciad.internal.shape.ClippableShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * Represents a {@link Point} acquired from a tile.
 */
public class TilePointShape extends TLcdXYPoint implements ClippableShape {

  private final long tileId;
  private final int column;
  private final int row;
  private final int zoom;
  private final ILcdBounds bounds;
  private final int extent;

  public TilePointShape(long aTileId, int aColumn, int aRow, int aZoom, ILcdBounds aBounds, int aExtent, ILcdPoint aPoint) {
    super(aPoint.getX(), aPoint.getY());

    tileId = aTileId;
    column = aColumn;
    row = aRow;
    zoom = aZoom;
    bounds = aBounds;
    extent = aExtent;
  }

  public ILcdBounds getTileBounds() {
    return bounds;
  }

  @Override
  public long getId() {
    return tileId;
  }

  public int getExtent() {
    return extent;
  }

  public int getColumn() {
    return column;
  }

  public int getRow() {
    return row;
  }

  public int getZoom() {
    return zoom;
  }

  @Override
  public synchronized ILcdShape getClippedShape() {
    // A point is not tested against the tile bounds here: the same instance is returned on every
    // call, whether or not it lies inside them.
    return this;
  }
}
