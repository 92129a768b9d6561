/*
 * Serves one geoid grid file through the GeoidGrid interface and loads it lazily in two stages.
 * ensureLoaded reads only the header when any accessor is first used. getValue decodes the whole
 * file into a FloatGrid on first value access and holds it through a SoftReference. The garbage
 * collector may therefore drop the values under memory pressure, and the next getValue reads the
 * file again. Every IOException is rethrown as a MissingResourceException carrying it as cause.
 */
package com.luciad.geodesy;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.MissingResourceException;

/**
 * A grid backed by a single grid file. The decoded grid values are cached through a soft reference.
 */
class GeoidGridFile2 implements GeoidGrid {
  private final GeoidGridReader<FloatGrid> gridReader;
  private final String fileName;
  /**
   * Both are null until first needed; ensureLoaded and getValue rebuild them whenever they are
   * null.
   */
  private transient GridHeader grid = null;
  private transient SoftReference<FloatGrid> cachedValues = null;

  static GeoidGrid create(String[] gridFiles, GeoidGridReader<FloatGrid> gridReader) {
    // A single file is returned directly rather than as a composite of one; otherwise every file
    // becomes a member of a CompositeGeoidGrid.
    if (gridFiles.length == 1) {
      return new GeoidGridFile2(gridReader, gridFiles[0]);
    }
    CompositeGeoidGrid compositeGrid = new CompositeGeoidGrid();
    for (String gridFile : gridFiles) {
      compositeGrid.addGrid(new GeoidGridFile2(gridReader, gridFile));
    }
    return compositeGrid;
  }

  public GeoidGridFile2(GeoidGridReader<FloatGrid> gridReader, String fileName) {
    try {
      // A file the reader cannot decode is rejected at construction, before any header is read.
      if (!gridReader.canDecode(fileName)) {
        throw new IllegalArgumentException("The grid file " + fileName + " cannot be decoded.");
      }
    } catch (IOException e) {
      MissingResourceException exc =
              new MissingResourceException("IO Exception occurred while decoding geoid data. Make sure to include lcd_geoid_resources.jar on the class path",
                                           "lcd_geoid_resources.jar",
                                           "lcd_geoid_resources");
      exc.initCause(e);
      throw exc;
    }
    this.gridReader = gridReader;
    this.fileName = fileName;
  }

  @Override
  public double getValue(int col, int row) {
    float value;
    try {
      ensureLoaded();
      int cols;
      int rows;

      // The tile request spans column 0, row 0 through the full size, so the whole file is decoded
      // in one read.
      cols = grid.getColumnCount();
      rows = grid.getRowCount();

      // get returns null once the collector has cleared the reference, which triggers the reload
      // below.
      FloatGrid fetch = cachedValues != null ? cachedValues.get() : null;

      if (fetch == null) {
        fetch = gridReader.readTile(fileName, 0, 0, grid.getColumnCount(), grid.getRowCount(), cols, rows);
        cachedValues = new SoftReference<FloatGrid>(fetch);
      }
      if (fetch == null) {
        return Double.NaN;
      }

      // Indexed [row][col], so an index outside the grid throws ArrayIndexOutOfBoundsException; a
      // cell equal to the grid's maximum value is reported as NaN.
      value = fetch.getGrid()[row][col];
      if (value == fetch.getMaxValue()) {
        return Double.NaN;
      }
    } catch (IOException e) {
      MissingResourceException exc =
              new MissingResourceException("IO Exception occurred while decoding geoid data. Make sure to include lcd_geoid_resources.jar on the class path",
                                           "lcd_geoid_resources.jar",
                                           "lcd_geoid_resources");
      exc.initCause(e);
      throw exc;
    }
    return value;
  }

  @Override
  public double retrieveAssociatedPointX(int col, int row) {
    ensureLoaded();
    // Origin plus whole steps, e.g. minimum -180, column 4 and width 0.25 give -179 before
    // normalizing; row plays no part here, as col plays none for Y.
    return TLcdLonLatCoord.normalizeLon(grid.getMinX() + col * grid.getCellWidth());
  }

  @Override
  public double retrieveAssociatedPointY(int col, int row) {
    ensureLoaded();
    return TLcdLonLatCoord.normalizeLat(grid.getMinY() + row * grid.getCellHeight());
  }

  @Override
  public double getOriginLongitude() {
    ensureLoaded();
    return grid.getMinX();
  }

  @Override
  public double getOriginLatitude() {
    ensureLoaded();
    return grid.getMinY();
  }

  @Override
  public double getDeltaLongitude() {
    ensureLoaded();
    return grid.getCellWidth();
  }

  @Override
  public double getDeltaLatitude() {
    ensureLoaded();
    return grid.getCellHeight();
  }

  @Override
  public int getColumnCount() {
    ensureLoaded();
    return grid.getColumnCount();
  }

  @Override
  public int getRowCount() {
    ensureLoaded();
    return grid.getRowCount();
  }

  @Override
  public ILcdBounds getBounds() {
    ensureLoaded();
    return grid.getBounds();
  }

  @Override
  public boolean isWrapping() {
    ensureLoaded();
    return grid.isWrapping();
  }

  private void ensureLoaded() {
    if (grid == null) {
      try {
        grid = gridReader.readHeader(fileName);
      } catch (IOException e) {
        MissingResourceException exc =
                new MissingResourceException("IO Exception occurred while decoding geoid data. Make sure to include lcd_geoid_resources.jar on the class path",
                                             "lcd_geoid_resources.jar",
                                             "lcd_geoid_resources");
        exc.initCause(e);
        throw exc;
      }
    }
  }
}
