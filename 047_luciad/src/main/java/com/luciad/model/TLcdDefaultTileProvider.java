package com.luciad.model;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Properties;

/**
 * <p>A tile provider for a single level of a multilevel model that uses
 * a fixed set of file names, one per tile.</p>
 *
 * <p><b>Persistence Format</b></p>
 *
 * <p>For each row <code>i</code> and column <code>j</code> of the tile matrix, the file name
 * of the tile is read from the property
 * <code>&lt;prefix&gt;TLcdDefaultTileProvider.fileName.i.j</code>, where
 * <code>&lt;prefix&gt;</code> is the prefix passed to {@link #loadProperties(String, Properties)}.
 * The file name has no directory prefix; the source name of this provider is prepended to it.</p>
 *
 * <p>When a file name is missing, no tile is assumed and the tile source name
 * for that row and column is <code>null</code>.</p>
 *
 * <p>The levels of a multilevel model using this provider can be set up by
 * {@link TLcdMultilevelRegularTiledModelDecoder}.</p>
 */
@Deprecated
public class TLcdDefaultTileProvider extends ALcdTileProvider {
  private static Logger sLogger = LoggerFactory.getLogger(TLcdDefaultTileProvider.class.getName());
  /**
   * This decoder's name.
   */
  public static final String DECODER_NAME = "TLcdDefaultTileProvider";

  /**
   * The key of the file name properties, following the decoder name:
   * <code>"fileName"</code>.
   */
  public static final String FILE_NAME_KEY = "fileName";

  private String[][] fileNames;

  @Override
  public void loadProperties(String aFileNamePrefix,
                             Properties aProperties) {
    super.loadProperties(aFileNamePrefix, aProperties);

    int rowCount = getRowCount();
    int columnCount = getColumnCount();
    // Rebuilt on every load, sized from the row and column counts loaded by the superclass call
    // before it.
    fileNames = new String[rowCount][columnCount];
    for (int i = 0; i < rowCount; i++) {
      String suffix1 = "." + i;
      for (int j = 0; j < columnCount; j++) {
        String suffix2 = "." + j;
        // For example, prefix "P." with row 2 and column 3 gives the key
        // "P.TLcdDefaultTileProvider.fileName.2.3".
        String key = aFileNamePrefix + DECODER_NAME + "." + FILE_NAME_KEY + suffix1 + suffix2;
        fileNames[i][j] = aProperties.getProperty(key);
      }
    }
  }

  @Override
  protected String getTileSourceName(int aRow, int aColumn) {
    // Valid only after loadProperties; before that fileNames is null and this throws.
    if (fileNames[aRow][aColumn] == null) {
      return null;
    } else {
      // Plain concatenation with no separator, so the source name must already end with one.
      return getSourceName() + fileNames[aRow][aColumn];
    }
  }


}
