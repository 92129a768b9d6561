/*
 * Maps each tile of a row-by-column grid to a file name read from properties, and returns that
 * name, prefixed with the base path, as the tile's source name.
 */
package com.luciad.model;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Properties;

/**
 * A TLcdDefaultTileProvider reads the file names of its tiles from properties and returns them,
 * prefixed with the base path, as tile source names.
 */
public class TLcdDefaultTileProvider extends ALcdTileProvider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDefaultTileProvider.class.getName());
  public static final String DEFAULT_TILE_PROVIDER = "TLcdDefaultTileProvider";
  public static final String FILENAME = "fileName";

  private String[][] fileNames;

  @Override
  public void loadProperties(String aPrefix, Properties aProperties) {
    super.loadProperties(aPrefix, aProperties);
    int nr_of_rows = getNoOfRows();
    int nr_of_cols = getNoOfCols();
    fileNames = new String[nr_of_rows][nr_of_cols];
    for (int i = 0; i < nr_of_rows; i++) {
      String row_str = "." + i;
      for (int j = 0; j < nr_of_cols; j++) {
        String col_str = "." + j;
        // For prefix "map.", row 1 and column 2, the property read is
        // "map.TLcdDefaultTileProvider.fileName.1.2"; a missing property leaves the cell null.
        String property_name = aPrefix + DEFAULT_TILE_PROVIDER
                               + "." + FILENAME + row_str + col_str;
        fileNames[i][j] = aProperties.getProperty(property_name);
      }
    }
  }

  @Override
  protected String createTileSourceName(int aRow, int aCol) {
    // Cells without a file name yield null instead of a path built on the base path.
    if (fileNames[aRow][aCol] == null) { return null; }
    return getBasePath() + fileNames[aRow][aCol];
  }

}
