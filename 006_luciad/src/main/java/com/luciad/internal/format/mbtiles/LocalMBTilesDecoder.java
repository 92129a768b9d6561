/*
 * Handles MBTiles stored as local SQLite files, recognised only by a .mbtiles extension. The check
 * ignores case and surrounding whitespace. Reading metadata or a data source opens a
 * SqliteMBTilesReader and closes it through try-with-resources. Tile source and tile db creation
 * instead hand a new, still-open reader to the object they return.
 */
package com.luciad.internal.format.mbtiles;

import com.luciad.format.mbtiles.TLcdMBTilesDataSource;
import com.luciad.format.mbtiles.TLcdMBTilesModelDecoder;
import com.luciad.internal.format.sqlite.tiledb.TileDb;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

public class LocalMBTilesDecoder implements MBTilesDecoder {

  /**
   * Shared open options: they ask that the file not be created when missing and that it be opened
   * read-only.
   */
  private static final Properties OPEN_PROPERTIES = new Properties();

  static {
    OPEN_PROPERTIES.setProperty("create_if_necessary", "false");
    OPEN_PROPERTIES.setProperty("read_only", "true");
  }

  public LocalMBTilesDecoder(TLcdMBTilesModelDecoder aModelDecoder) {
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    // Only the name is checked. The file is not opened here, so a missing or unreadable file fails
    // later, when a reader opens it.
    return aSource != null && aSource.trim().toLowerCase().endsWith(".mbtiles");
  }

  @Override
  public TLcdMBTilesDataSource openDataSource(String aSource) throws IOException {
    try (SqliteMBTilesReader reader = new SqliteMBTilesReader(aSource, OPEN_PROPERTIES)) {
      return reader.readDataSource();
    }
  }

  @Override
  public Map<String, String> readMetadata(String aSource) throws IOException {
    try (SqliteMBTilesReader reader = new SqliteMBTilesReader(aSource, OPEN_PROPERTIES)) {
      return reader.readMetadataMap();
    }
  }

  @Override
  public MBTilesSource createTileSource(TLcdMBTilesDataSource aMBTilesModel) throws IOException {
    SqliteMBTilesReader sqliteMBTilesReader = new SqliteMBTilesReader(aMBTilesModel.getSource(), OPEN_PROPERTIES);
    return new LocalTileSource(sqliteMBTilesReader);
  }

  @Override
  public TileDb createTileDb(TLcdMBTilesDataSource aMBTilesModel) {
    SqliteMBTilesReader sqliteMBTilesReader = new SqliteMBTilesReader(aMBTilesModel.getSource(), OPEN_PROPERTIES);
    return new LocalTileDb(sqliteMBTilesReader);
  }

}
