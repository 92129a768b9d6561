package com.luciad.geodesy;

import com.luciad.shape.Grid;

/**
 * View on a portion of a grid.
 */
class GridTileView implements Grid {
  private GeoidGrid source;
  private int sourceColumns;
  private double sourceWidth;
  private int columnOffset;
  private int columnCount;
  private int rowOffset;
  private int rowCount;

  /**
   * The source's column count and width are captured once here.
   */
  public GridTileView(GeoidGrid aSource, int aColumnOffset, int aColumnCount, int aRowOffset, int aRowCount) {
    source = aSource;
    sourceColumns = aSource.getColumnCount();
    sourceWidth = aSource.getBounds().getWidth();
    columnOffset = aColumnOffset;
    columnCount = aColumnCount;
    rowOffset = aRowOffset;
    rowCount = aRowCount;
  }

  /**
   * Returns the value of a grid element.
   */
  @Override
  public double getValue(int aX, int aY) {
    // The indices are relative to the tile; columns may wrap, rows are only offset.
    return source.getValue(wrapColumn(aX), offsetRow(aY));
  }

  /**
   * Retrieves the x coordinate of the point represented by a grid element.
   *
   * @param aX Column index of the grid element.
   * @param aY Row index of the grid element.
   *
   * @return The x coordinate.
   */
  @Override
  public double retrieveAssociatedPointX(int aX, int aY) {
    return source.retrieveAssociatedPointX(wrapColumn(aX), offsetRow(aY));
  }

  /**
   * Retrieves the y coordinate of the point represented by a grid element.
   *
   * @param aX Column index of the grid element.
   * @param aY Row index of the grid element.
   *
   * @return The y coordinate.
   */
  @Override
  public double retrieveAssociatedPointY(int aX, int aY) {
    return source.retrieveAssociatedPointY(wrapColumn(aX), offsetRow(aY));
  }

  @Override
  public int getColumnCount() {
    return columnCount;
  }

  @Override
  public int getRowCount() {
    return rowCount;
  }

  private int wrapColumn(int aColumn) {
    // Wraps only for sources spanning 360 degrees; for example offset 358 with 360 columns maps
    // column 3 to 1. This assumes a non-negative offset.
    return GridTiles.nearlyEqual(sourceWidth, 360.0) ?  (columnOffset + aColumn) % sourceColumns : columnOffset + aColumn;
  }

  private int offsetRow(int aRow) {
    // Rows never wrap, so getTile must already have kept the tile within the rows.
    return rowOffset + aRow;
  }
}
