package com.luciad.format.magneticnorth;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdMatrixView;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * The DeclinationMatrix provides a grid of north declination values at various world coordinates.
 */
class DeclinationMatrix implements ILcdMatrixView {

  // The model bounds that will be used to calculate the declination grid.
  private double originX;
  private double originY;
  private double fWidth;
  private double fHeight;

  // Dimensions of the grid.
  private int columnCount;
  private int rowCount;

  // The magnetic north map.
  private ILcdMagneticNorthMap magneticNorthMap;

  // Cache flags and cached data.
  private boolean cached;
  private float[][] valueCache;
  private float[] xCache;
  private float[] yCache;
  private boolean valueCacheValid;
  private boolean xCacheValid;
  private boolean yCacheValid;

  // Point is declared here rather than in methods since a new point creation for each call can
  // cause significant overhead.
  private TLcdLonLatPoint point = new TLcdLonLatPoint();

  /**
   * Creates a new DeclinationMatrix with default world bounds. The cache will be enabled.
   */
  public DeclinationMatrix() {
    super();
    // Bounds come first because the grid size below is derived from them: 360 by 180 degrees gives
    // 360 columns and 180 rows.
    setBounds(new TLcdLonLatBounds(-180, -90, 360, 180));
    // Set the size of the grid to have one value for each whole cell of the model bounds.
    columnCount = (int) fWidth;
    rowCount = (int) fHeight;
    // Set the cache to be enabled and initialize it.
    setCached(true);
    invalidateCache();
  }

  /**
   * Sets the bounds to use to calculate the grid.
   * @param aBounds the bounds to use to calculate the grid.
   */
  public void setBounds(ILcdBounds aBounds) {
    // Only the location's x and y are used, read from a 2D copy of the location.
    originX = aBounds.getLocation().cloneAs2DEditablePoint().getX();
    fWidth = aBounds.getWidth();
    originY = aBounds.getLocation().cloneAs2DEditablePoint().getY();
    fHeight = aBounds.getHeight();
    // Column and row counts are left as they are; only the spacing between grid points changes.
    invalidateCache();
  }

  /**
   * Returns whether the cache is enabled.
   * @return true if caching is enabled, false otherwise.
   */
  public boolean isCached() {
    return cached;
  }

  /**
   * Sets whether or not to enable the cache.
   *
   * Please note that the cache is enabled by default in the constructor.
   *
   * <p>If the cache is never invalidated, when the matrix values don't change, performance will be better.
   * However in case the matrix values ever change, you should either enable caching and call invalidateCache,
   * or disable caching completely.
   *
   * If the value of the matrix changes regularly, it could be more interesting to disable the cache, since
   * we won't construct a 'useless' memory data cache anyway.
   *
   * @param aCached if true the cache is enabled, if false the cache is disabled.
   */
  public void setCached(boolean aCached) {
    cached = aCached;
  }

  /**
   * Makes sure the cache will be recalculated next time a value or an associated point coordinate
   * is requested.
   * <p>Note that a call to this method is ineffective if the cache is disabled.
   */
  public void invalidateCache() {
    valueCacheValid = false;
    xCacheValid = false;
    yCacheValid = false;
  }

  /**
   * Returns the magnetic north map.
   * @return the magnetic north map.
   */
  public ILcdMagneticNorthMap getMagneticNorthMap() {
    return magneticNorthMap;
  }

  /**
   * Sets the magnetic north map to be queried for the declination values that will be used to create a shape.
   * @param aMagneticNorthMap the map to query declination values from.
   */
  public void setMagneticNorthMap(ILcdMagneticNorthMap aMagneticNorthMap) {
    // This does not invalidate the cache; call invalidateCache so cached values are recomputed
    // from the new map.
    magneticNorthMap = aMagneticNorthMap;
  }

  /**
   * Width and height here are column and row counts, not world extents.
   */
  public void setSize(int aWidth, int aHeight) {
    columnCount = aWidth;
    rowCount = aHeight;
    invalidateCache();
  }

  // Implementations for ILcdMatrixView.

  @Override
  public double getValue(int column, int row) {
    // Without the cache, every call queries the magnetic north map.
    if (!cached) {
      return getDeclination(column, row);
    } else {
      if (!valueCacheValid) {
        fillValueCache();
      }
      // The first access after invalidation fills the whole grid: the default 360 by 180 grid
      // costs 64,800 declination queries.
      return valueCache[column][row];
    }
  }

  @Override
  public double retrieveAssociatedPointX(int column, int row) {
    // X depends only on the column and Y only on the row, so the grid is regular.
    return getX(column, row);
  }

  private double getX(int column, int row) {
    if (!isCached()) {
      return computeX(column);
    } else {
      if (!xCacheValid) {
        fillXCache();
      }
      return xCache[column];
    }
  }

  @Override
  public double retrieveAssociatedPointY(int column, int row) {
    return getY(column, row);
  }

  private double getY(int column, int row) {
    if (!isCached()) {
      return computeY(row);
    } else {
      if (!yCacheValid) {
        fillYCache();
      }
      return yCache[row];
    }
  }

  // Private helper methods.

  private double getDeclination(int column, int row) {
    // Get the 2D coordinates from the matrix position.
    // Assumption here that the world coordinates are float based.
    point.move2D((float) getX(column, row), (float) getY(column, row));
    // The magnetic north map must be set before any value is requested.
    return magneticNorthMap.retrieveDeclinationAt(point);
  }

  private double computeX(int column) {
    // Column 0 lies at the origin and the last column at origin plus width, so both edges are
    // included. A width of 360 over 360 columns gives a step of 360/359, about 1.003 degrees.
    return originX + ((float) column / (float) (columnCount - 1)) * fWidth;
  }

  private double computeY(int row) {
    return originY + ((float) row / (float) (rowCount - 1)) * fHeight;
  }

  @Override
  public int getColumnCount() {
    return getWidth();
  }

  private int getWidth() {
    return columnCount;
  }

  @Override
  public int getRowCount() {
    return getHeight();
  }

  private int getHeight() {
    return rowCount;
  }

  // Private cache handling methods.
  // The cache arrays are reallocated with the current grid size each time they are filled.

  private void fillValueCache() {
    // Reallocated with the current sizes, so a setSize takes effect on the next fill.
    valueCache = new float[columnCount][rowCount];
    for (int x = 0; x < columnCount; x++)
      for (int y = 0; y < rowCount; y++)
        valueCache[x][y] = (float) getDeclination(x, y);
    // Marked valid only once every cell is filled.
    valueCacheValid = true;
  }

  private void fillXCache() {
    xCache = new float[columnCount];
    // Coordinates are cached as float, so cached and uncached values can differ by float rounding.
    for (int x = 0; x < columnCount; x++)
      xCache[x] = (float) computeX(x);
    xCacheValid = true;
  }

  private void fillYCache() {
    yCache = new float[rowCount];
    for (int y = 0; y < rowCount; y++)
      yCache[y] = (float) computeY(y);
    yCacheValid = true;
  }
}
