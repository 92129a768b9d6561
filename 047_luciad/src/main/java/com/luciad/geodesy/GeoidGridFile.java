package com.luciad.geodesy;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.MissingResourceException;

/**
 * A geoid height grid stored in a file. The grid data is read tile by tile when needed,
 * and the tiles are cached using soft references.
 */
class GeoidGridFile implements GeoidGrid {

  /**
   * Transient fields start at null or 0 after deserialization. loadHeader and initTiles then
   * rebuild them on first use.
   */
  private transient GridHeader gridInfo;
  /*  Cache of the tiles read so far, indexed by tile row and tile column.
   */
  private transient SoftReference<ShortGrid>[][] tileCache = null;
  private transient int tileWidth = 0;
  private transient int tileHeight = 0;

  /**
   * Creates a grid for the given files. When more than one file is given, the grids
   * of all files are combined into one composite grid.
   *
   * @param reader        the reader to use to read the files.
   * @param gridFileNames the names of the actual grid files to read.
   * @return the grid for the given files.
   */
  public static GeoidGrid ofFiles(String[] gridFileNames, GeoidGridReader<ShortGrid> reader) {
    // One file gives a plain grid. Several files give a composite in array order, and an empty
    // array gives a composite without grids.
    if (gridFileNames.length == 1) {
      return new GeoidGridFile(reader, gridFileNames[0]);
    } else {
      CompositeGeoidGrid r = new CompositeGeoidGrid();
      for (String prefix : gridFileNames) {
        r.addGrid(new GeoidGridFile(reader, prefix));
      }
      return r;
    }
  }

  private final GeoidGridReader<ShortGrid> gridReader;
  private final String gridFileName;

  /**
   * Creates a new grid file. An exception is thrown when the grid cannot be decoded.
   *
   * @param gridReader   the reader used to read the grid file. Must not be null.
   * @param gridFileName the name of the grid file to read. Must not be null.
   */
  public GeoidGridFile(GeoidGridReader<ShortGrid> gridReader, String gridFileName) {
    // Only decodability is checked here. The header and tiles are read lazily on first access.
    try {
      if (!gridReader.canDecode(gridFileName)) {
        throw new IllegalArgumentException("The grid file " + gridFileName + " cannot be decoded.");
      }
    } catch (IOException e) {
      // The checked IOException is turned into an unchecked MissingResourceException, keeping it
      // as the cause.
      MissingResourceException mre = new MissingResourceException(
              "IO Exception occurred while decoding geoid data. Make sure to include lcd_geoid_resources.jar on the class path",
              "lcd_geoid_resources.jar",
              "lcd_geoid_resources"
      );
      mre.initCause(e);
      throw mre;
    }
    this.gridReader = gridReader;
    this.gridFileName = gridFileName;
  }

  @Override
  public double getValue(int column, int row) {
    try {
      initTiles();
      // Example: column 1000 with tileWidth 720 gives tile column 1 and offset 280 inside that
      // tile.
      int tileX = column / tileWidth;
      int tileY = row / tileHeight;

      SoftReference<ShortGrid> reference = tileCache[tileY][tileX];
      ShortGrid tile = (reference == null) ? null : reference.get();
      // Either the tile was never read or the soft reference was cleared under memory pressure. In
      // both cases the tile is read again from the file.
      if (tile == null) {
        tile = gridReader
                .readTile(gridFileName, tileX * tileWidth, tileY * tileHeight, gridInfo.getColumnCount(), gridInfo.getRowCount(), tileWidth, tileHeight);
        tileCache[tileY][tileX] = new SoftReference<>(tile);
      }

      // The reader may return no tile, which yields no value.
      if (tile == null) {
        return Double.NaN;
      } else {
        short[][] grid = tile.getGrid();
        short val = grid[row - tileY * tileHeight][column - tileX * tileWidth];
        // A stored value equal to the tile's maximum marks a missing height.
        if (val == tile.getMaxValue()) {
          return Double.NaN;
        }
        return val / tile.getScale();
      }
    } catch (IOException e) {
      MissingResourceException mre = new MissingResourceException(
              "IO Exception occurred while decoding geoid data. Make sure to include lcd_geoid_resources.jar on the class path",
              "lcd_geoid_resources.jar",
              "lcd_geoid_resources"
      );
      mre.initCause(e);
      throw mre;
    }
  }

  @Override
  public double retrieveAssociatedPointX(int column, int row) {
    loadHeader();
    return TLcdLonLatCoord.normalizeLon(gridInfo.getMinX() + column * gridInfo.getCellWidth());
  }

  @Override
  public double retrieveAssociatedPointY(int column, int row) {
    loadHeader();
    return TLcdLonLatCoord.normalizeLat(gridInfo.getMinY() + row * gridInfo.getCellHeight());
  }

  @Override
  public double getOriginLongitude() {
    loadHeader();
    return gridInfo.getMinX();
  }

  @Override
  public double getOriginLatitude() {
    loadHeader();
    return gridInfo.getMinY();
  }

  @Override
  public double getDeltaLongitude() {
    loadHeader();
    return gridInfo.getCellWidth();
  }

  @Override
  public double getDeltaLatitude() {
    loadHeader();
    return gridInfo.getCellHeight();
  }

  @Override
  public int getColumnCount() {
    loadHeader();
    return gridInfo.getColumnCount();
  }

  @Override
  public int getRowCount() {
    loadHeader();
    return gridInfo.getRowCount();
  }

  @Override
  public ILcdBounds getBounds() {
    loadHeader();
    return gridInfo.getBounds();
  }

  @Override
  public boolean isWrapping() {
    loadHeader();
    return gridInfo.isFlipped();
  }

  private void loadHeader() {
    if (gridInfo == null) {
      try {
        gridInfo = gridReader.readHeader(gridFileName);
      } catch (IOException e) {
        MissingResourceException mre = new MissingResourceException(
                "IO Exception occurred while decoding geoid data. Make sure to include lcd_geoid_resources.jar on the class path",
                "lcd_geoid_resources.jar",
                "lcd_geoid_resources"
        );
        mre.initCause(e);
        throw mre;
      }
    }
  }

  /**
   * Tile counts are rounded up, then the tile size is spread evenly over them. Example: 1441
   * columns give 3 tiles of 481 columns.
   */
  private void initTiles() {
    if (tileCache == null) {
      loadHeader();
      int desiredTileSize = 720;
      int numberOfTilesX = (int) Math.ceil((double) gridInfo.getColumnCount() / desiredTileSize);
      int numberOfTilesY = (int) Math.ceil((double) gridInfo.getRowCount() / desiredTileSize);
      tileCache = new SoftReference[numberOfTilesY][numberOfTilesX];
      tileWidth = (int) Math.ceil((double) gridInfo.getColumnCount() / numberOfTilesX);
      tileHeight = (int) Math.ceil((double) gridInfo.getRowCount() / numberOfTilesY);
    }
  }

}
