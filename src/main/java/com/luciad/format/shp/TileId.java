/*
 * Identifies a tile by zoom, column and row, and maps it onto a rectangle inside given map bounds.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Class to provide a tile ID
 */
class TileId {

  private int zoom;
  private int column;
  private int row;

  public TileId(int aZoom, int aColumn, int aRow) {
    this.zoom = aZoom;
    this.column = aColumn;
    this.row = aRow;
  }

  public int getZoom() {
    return zoom;
  }

  public int getColumn() {
    return column;
  }

  public int getRow() {
    return row;
  }

  public ILcdBounds getTileBounds(ILcdBounds aMapBounds) {
    // Each axis splits into 2^zoom parts: zoom 2 with a map width of 100 gives tiles 25 wide, so
    // column 1 starts 25 past the location's X, and rows are added to the location's Y.
    int numTiles = (int) Math.pow(2, zoom);
    ILcd2DEditableBounds result = aMapBounds.cloneAs2DEditableBounds();
    double x = aMapBounds.getWidth() / numTiles;
    double y = aMapBounds.getHeight() / numTiles;

    result.move2D(
        aMapBounds.getLocation().getX() + column * x,
        aMapBounds.getLocation().getY() + row * y
    );
    result.setWidth(x);
    result.setHeight(y);

    return result;
  }
}
