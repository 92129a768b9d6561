/*
 * Holds a grid's georeferencing as read from a file header: its bounds, column and row counts,
 * longitude and latitude steps per cell, and whether it spans the globe. No setter is shown, so
 * the values stay as constructed.
 */
package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

class GridHeader {
  private ILcdBounds fBounds;
  private int colCount;
  private int rowCount;
  private double lonDelta;
  private double latDelta;
  private boolean global = false;

  /**
   * Sets the global flag to false.
   */
  public GridHeader(ILcdBounds aBounds, int aColCount, int aRowCount, double aLonDelta, double aLatDelta) {
    this(aBounds, aColCount, aRowCount, aLonDelta, aLatDelta, false);
  }

  public GridHeader(ILcdBounds aBounds, int aColCount, int aRowCount, double aLonDelta, double aLatDelta, boolean aGlobal) {
    fBounds = aBounds;
    colCount = aColCount;
    rowCount = aRowCount;
    lonDelta = aLonDelta;
    latDelta = aLatDelta;
    global = aGlobal;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * The location of the bounds serves as the grid origin; BynGridDecoder sets it to the west and
   * south edges.
   */
  public ILcdPoint getPoint() {
    return fBounds.getLocation();
  }

  public int getColumnCount() {
    return colCount;
  }

  public int getRowCount() {
    return rowCount;
  }

  public double getLonDelta() {
    return lonDelta;
  }

  public double getLatDelta() {
    return latDelta;
  }

  public boolean isGlobal() {
    return global;
  }
}
