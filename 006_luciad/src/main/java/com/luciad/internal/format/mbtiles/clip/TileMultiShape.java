/*
 * Wraps shapes decoded from one map tile as a shape list that also carries the tile's id, column,
 * row, zoom, bounds and extent. getClippedShape walks the list in order, asks each member for its
 * clipped shape, expands nested ShapeCollection results into their leaf shapes, and caches the
 * combined list on the first call; the lock makes concurrent first callers build it only once.
 */
package com.luciad.internal.format.mbtiles.clip;

import com.luciad.internal.shape.ClippableShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

/**
 * Represents a {@link ShapeList} acquired from a tile.
 */
public class TileMultiShape extends ILcdShapeList implements ClippableShape {

  private final long tileId;
  private final int column;
  private final int row;
  private final int zoom;
  private final ILcdBounds bounds;
  private final int extent;

  private ILcdShape flattened = null;

  public TileMultiShape(long aTileId, int aColumn, int aRow, int aZoom, ILcdBounds aBounds, int aExtent, ILcdShape[] aShapes) {
    super(aShapes);
    tileId = aTileId;
    column = aColumn;
    row = aRow;
    zoom = aZoom;
    bounds = aBounds;
    extent = aExtent;
  }

  @Override
  public long getId() {
    return tileId;
  }

  public ILcdBounds getTileBounds() {
    return bounds;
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
      for (int i = 0; i < getShapeCount(); i++) {
        // Every member passed to the constructor must implement ClippableShape, or this cast
        // throws ClassCastException when clipping is first requested.
        ClippableShape part = (ClippableShape) getShape(i);
        ShapeClipper.flatten(part.getClippedShape()).forEach(flat::addShape);
      }
      flattened = flat;
    }
    return flattened;
  }
}
