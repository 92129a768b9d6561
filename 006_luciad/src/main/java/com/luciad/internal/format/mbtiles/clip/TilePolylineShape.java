package com.luciad.internal.format.mbtiles.clip;

import com.luciad.internal.shape.ClippableShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.EditablePointList;
import com.luciad.shape.shape2D.XYPointList;
import com.luciad.shape.shape2D.XYPolyline;

/**
 * Represents a {@link XYPolyline} acquired from a tile.
 */
public class TilePolylineShape extends XYPolyline implements ClippableShape {

  private final long tileId;
  private final int column;
  private final int row;
  private final int zoom;
  private final ILcdBounds bounds;
  private final int extent;

  /**
   * Computed once in getClippedShape; edits to the point list after the first call are not
   * reflected.
   */
  private ILcdShape flattened = null;

  public TilePolylineShape(long aTileId, int aColumn, int aRow, int aZoom, ILcdBounds aBounds, int aExtent) {
    this(aTileId, aColumn, aRow, aZoom, aBounds, aExtent, new XYPointList());
  }

  /**
   * aBounds becomes the clip rectangle for getClippedShape; aEditor is the point storage handed to
   * XYPolyline.
   */
  public TilePolylineShape(long aTileId, int aColumn, int aRow, int aZoom, ILcdBounds aBounds, int aExtent, EditablePointList aEditor) {
    super(aEditor);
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

  /**
   * Returns this shape when its bounds lie inside the tile bounds, otherwise a ShapeList of
   * polylines that follow the open line, without a segment from the last point back to the first.
   */
  @Override
  public synchronized ILcdShape getClippedShape() {
    if (flattened == null) {
      // clip as an open line; parts outside the tile bounds are discarded
      flattened = ShapeClipper.clip(this, bounds, false);
    }
    return flattened;
  }
}
