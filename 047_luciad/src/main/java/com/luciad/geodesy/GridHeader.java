/*
 * Holds a grid's description as the readers build it: geographic bounds, column and row counts,
 * cell width and height, and a flipped flag. No setters are declared. getMinX and getMinY read
 * through to the bounds, so the bounds must be non-null before either is called.
 */
package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;

class GridHeader {

  private ILcdBounds fBounds;
  private int columnCount;
  private int rowCount;
  private double cellWidth;
  private double cellHeight;
  private boolean flipped;

  public GridHeader(ILcdBounds aBounds, int aColumnCount, int aRowCount, double aCellWidth, double aCellHeight) {
    // The five-argument form always gives an unflipped header.
    this(aBounds, aColumnCount, aRowCount, aCellWidth, aCellHeight, false);
  }

  public GridHeader(ILcdBounds aBounds, int aColumnCount, int aRowCount, double aCellWidth, double aCellHeight, boolean aFlipped) {
    flipped = false;
    fBounds = aBounds;
    columnCount = aColumnCount;
    rowCount = aRowCount;
    cellWidth = aCellWidth;
    cellHeight = aCellHeight;
    flipped = aFlipped;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public double getMinX() {
    return fBounds.getMinX();
  }

  public double getMinY() {
    return fBounds.getMinY();
  }

  public int getColumnCount() {
    return columnCount;
  }

  public int getRowCount() {
    return rowCount;
  }

  public double getCellWidth() {
    return cellWidth;
  }

  public double getCellHeight() {
    return cellHeight;
  }

  public boolean isFlipped() {
    return flipped;
  }
}
