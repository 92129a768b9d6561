/*
 * Samples the X component of a MagneticNorthMap on a regular grid spanning the given bounds,
 * optionally keeping the sampled values and the grid coordinates in lazily filled caches.
 * setBounds and setSize clear those caches through invalidateCache; setValueFunction and setCached
 * do not, so a new value function is only picked up after an explicit invalidateCache.
 */
package com.luciad.format.magneticnorth;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Grid;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;

class CachedGridModel implements Grid {

  private int gridWidth;
  private int gridHeight;
  private MagneticNorthMap valueFunction;
  private double originX;
  private double originY;
  private double fWidth;
  private double fHeight;
  private boolean cached;
  private float[][] cachedValues;
  private float[] cachedXs;
  private float[] cachedYs;
  private boolean valuesReady;
  private boolean xsReady;
  private boolean ysReady;
  private GeodesicPoint scratchPoint = new GeodesicPoint();

  /**
   * The default bounds cover the whole globe, and the grid size is taken from their extent, giving
   * 360 columns by 180 rows.
   */
  public CachedGridModel() {
    setBounds(new GeoBox2D(-180.0, -90.0, 360.0, 180.0));
    gridWidth = (int) fWidth;
    gridHeight = (int) fHeight;
    setCached(true);
    invalidateCache();
  }

  public void setBounds(ILcdBounds aBounds) {
    originX = aBounds.getLocation().cloneAs2DEditablePoint().getX();
    fWidth = aBounds.getWidth();
    originY = aBounds.getLocation().cloneAs2DEditablePoint().getY();
    fHeight = aBounds.getHeight();
    invalidateCache();
  }

  public boolean isCached() {
    return cached;
  }

  public void setCached(boolean cached) {
    this.cached = cached;
  }

  public void invalidateCache() {
    valuesReady = false;
    xsReady = false;
    ysReady = false;
  }

  public MagneticNorthMap getValueFunction() {
    return valueFunction;
  }

  public void setValueFunction(MagneticNorthMap aValueFunction) {
    valueFunction = aValueFunction;
  }

  public void setSize(int aWidth, int aHeight) {
    gridWidth = aWidth;
    gridHeight = aHeight;
    invalidateCache();
  }

  @Override
  public double getValue(int i, int j) {
    if (!cached) {
      return computeValue(i, j);
    }
    if (!valuesReady) {
      fillValueCache();
    }
    // Cached values are stored as float, so a cached read can differ slightly from the double that
    // computeValue returns.
    return cachedValues[i][j];
  }

  @Override
  public double retrieveAssociatedPointX(int i, int j) {
    return computeX(i, j);
  }

  private double computeX(int i, int j) {
    if (!isCached()) {
      return gridX(i);
    }
    if (!xsReady) {
      fillXCache();
    }
    return cachedXs[i];
  }

  @Override
  public double retrieveAssociatedPointY(int i, int j) {
    return computeY(i, j);
  }

  private double computeY(int i, int j) {
    if (!isCached()) {
      return gridY(j);
    }
    if (!ysReady) {
      fillYCache();
    }
    return cachedYs[j];
  }

  private double computeValue(int i, int j) {
    // One scratch point is reused for every sample; the coordinates come from the coordinate
    // caches when caching is on.
    scratchPoint.move2D((float) this.computeX(i, j), (float) this.computeY(i, j));
    return valueFunction.getXComponent(scratchPoint);
  }

  private double gridX(int i) {
    // Dividing by gridWidth - 1 puts the first and last columns on the bound edges, so at least
    // two columns are needed. With the default grid, i = 359 gives -180 + 359 / 359 * 360 = 180.
    return originX + i / (float) (gridWidth - 1) * fWidth;
  }

  private double gridY(int j) {
    return originY + j / (float) (gridHeight - 1) * fHeight;
  }

  @Override
  public int getColumnCount() {
    return getWidth();
  }

  private int getWidth() {
    return gridWidth;
  }

  @Override
  public int getRowCount() {
    return getHeight();
  }

  private int getHeight() {
    return gridHeight;
  }

  private void fillValueCache() {
    // The whole grid is sampled on the first cached read: 360 × 180 = 64,800 value-function calls
    // with the default size.
    cachedValues = new float[gridWidth][gridHeight];
    for (int i = 0; i < gridWidth; i++) {
      for (int j = 0; j < gridHeight; j++) {
        cachedValues[i][j] = (float) computeValue(i, j);
      }
    }
    valuesReady = true;
  }

  private void fillXCache() {
    cachedXs = new float[gridWidth];
    for (int i = 0; i < gridWidth; i++) {
      cachedXs[i] = (float) gridX(i);
    }
    xsReady = true;
  }

  private void fillYCache() {
    cachedYs = new float[gridHeight];
    for (int j = 0; j < gridHeight; j++) {
      cachedYs[j] = (float) gridY(j);
    }
    ysReady = true;
  }
}
