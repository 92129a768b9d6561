/*
 * Holds shapes decoded from one map tile together with that tile's id, column, row, zoom, bounds
 * and extent, and turns them into one flat list of clipped shapes. getClippedShape asks each child
 * for its clipped shape, expands any nested ShapeCollection into its leaf shapes, and caches the
 * combined list on first call, so later calls, serialized by the lock, return that same object.
 */
package com.luciad.internal.format.mbtiles.clip;

import com.luciad.internal.shape.ClippableShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeGroup;
import com.luciad.shape.ILcdShapeList;

/**
 * Represents a {@link ShapeGroup} acquired from a tile.
 */
public class TileGroupShape extends ShapeGroup implements ClippableShape {

  private final long tileId;
  private final int column;
  private final int row;
  private final int zoom;
  private final ILcdBounds bounds;
  private final int extent;

  private ILcdShape flattened = null;

  public TileGroupShape(long aTileId, int aColumn, int aRow, int aZoom, ILcdBounds aBounds, int aExtent) {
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
    if (flattened == null) {
      ILcdShapeList flat = new ILcdShapeList();
      for (int i = 0; i < getChildCount(); i++) {
        // Every child must implement ClippableShape; any other child makes this cast throw
        // ClassCastException.
        ClippableShape part = (ClippableShape) getChild(i);
        ShapeClipper.flatten(part.getClippedShape()).forEach(flat::addShape);
      }
      flattened = flat;
    }
    return flattened;
  }
}
