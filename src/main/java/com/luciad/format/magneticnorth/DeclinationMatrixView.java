/*
 * Presents magnetic declinations over a lon/lat grid as a matrix, sampling the magnetic north map
 * at evenly spaced points across the bounds. Grid coordinates and values are worked out on demand.
 * With caching on, whole arrays are filled on first access and reused until a bounds or size
 * change resets them. The map must be set before any value is read.
 */
package com.luciad.format.magneticnorth;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdMatrixView;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
* A lazy view of the declinations, first filled when needed.
*/
class DeclinationMatrixView implements ILcdMatrixView {
  private int columns;
  private int rows;
  private ILcdMagneticNorthMap magneticNorthMap;
  private double originX;
  private double originY;
  private double fWidth;
  private double fHeight;
  private boolean cached;
  private float[][] values;
  private float[] xs;
  private float[] ys;
  private boolean valuesFilled;
  private boolean xsFilled;
  private boolean ysFilled;
  /**
   * Scratch point moved to each grid position and reused for every lookup, so no point is
   * allocated per call.
   */
  private TLcdLonLatPoint point = new TLcdLonLatPoint();


  public DeclinationMatrixView() {
    super();
    setBounds(new TLcdLonLatBounds(-180, -90, 360, 180));
    // The default grid has one cell per unit of extent: 360 columns by 180 rows for the world
    // bounds.
    columns = ((int) fWidth);
    rows = ((int) fHeight);
    setCached(true);
    resetCache();
  }

  public void setBounds(ILcdBounds aBounds) {
    originX = aBounds.getLocation().cloneAs2DEditablePoint().getX();
    fWidth = aBounds.getWidth();
    originY = aBounds.getLocation().cloneAs2DEditablePoint().getY();
    fHeight = aBounds.getHeight();
    // Clears the fill flags so that arrays built for the old geometry are rebuilt on their next
    // access.
    resetCache();
  }

  public boolean isCached() {
    return cached;
  }

  public void setCached(boolean aCached) {
    cached = aCached;
  }

  public void resetCache() {
    valuesFilled = false;
    xsFilled = false;
    ysFilled = false;
  }

  public ILcdMagneticNorthMap getMagneticNorthMap() {
    return magneticNorthMap;
  }

  public void setMagneticNorthMap(ILcdMagneticNorthMap aMagneticNorthMap) {
    magneticNorthMap = aMagneticNorthMap;
  }

  public void setSize(int aWidth, int aHeight) {
    columns = aWidth;
    rows = aHeight;
    resetCache();
  }

  @Override
  public double getValue(int i, int j) {

    if (!cached) {
      return declinationAt(i, j);
    }
    if (!valuesFilled) {
      fillValues();
    }
    // Cached values are indexed by column first, then row.
    return values[i][j];
  }

  @Override
  public double retrieveAssociatedPointX(int i, int j) {
    return getX(i, j);
  }

  private double getX(int i, int j) {
    if (!isCached()) {
      return columnX(i);
    }
    if (!xsFilled) {
      fillColumnXs();
    }
    return xs[i];
  }

  @Override
  public double retrieveAssociatedPointY(int i, int j) {
    return getY(i, j);
  }

  private double getY(int i, int j) {
    if (!isCached()) {
      return rowY(j);
    }
    if (!ysFilled) {
      fillRowYs();
    }
    return ys[j];
  }

  private double declinationAt(int i, int j) {
    // Coordinates come through getX/getY, so when caching is on the lookup uses the cached float
    // positions.
    point.move2D((float) getX(i, j), (float) getY(i, j));
    return magneticNorthMap.retrieveDeclinationAt(point);
  }

  private double columnX(int i) {
    // Dividing by columns - 1 puts the first column on originX and the last on originX + width.
    // For example, with 360 columns and origin -180, i = 359 gives 180.
    return originX + (float) i / (columns - 1) * fWidth;
  }

  private double rowY(int j) {
    return originY + (float) j / (rows - 1) * fHeight;
  }

  @Override
  public int getColumnCount() {
    return getWidth();
  }

  private int getWidth() {
    return columns;
  }

  @Override
  public int getRowCount() {
    return getHeight();
  }

  private int getHeight() {
    return rows;
  }

  private void fillValues() {
    // Queries the map once per cell, which is 64,800 lookups for the default grid.
    values = new float[columns][rows];
    for (int x = 0; x < columns; x++) {
      for (int y = 0; y < rows; y++) {
        values[x][y] = (float) declinationAt(x, y);
      }
    }
    valuesFilled = true;
  }

  private void fillColumnXs() {
    xs = new float[columns];
    for (int x = 0; x < columns; x++) {
      xs[x] = (float) columnX(x);
    }
    xsFilled = true;
  }

  private void fillRowYs() {
    ys = new float[rows];
    for (int y = 0; y < rows; y++) {
      ys[y] = (float) rowY(y);
    }
    ysFilled = true;
  }

}
