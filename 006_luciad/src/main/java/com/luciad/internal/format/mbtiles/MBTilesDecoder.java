/*
 * Contract for one kind of MBTiles location. canDecodeSource tests a source string. The other
 * methods read metadata, open a data source, or create tile access for an opened data source.
 */
package com.luciad.internal.format.mbtiles;

import com.luciad.format.mbtiles.TLcdMBTilesDataSource;
import com.luciad.internal.format.sqlite.tiledb.TileDb;

import java.io.IOException;
import java.util.Map;

public interface MBTilesDecoder {

  boolean canDecodeSource(String aSource);

  TLcdMBTilesDataSource openDataSource(String aSource) throws IOException;

  Map<String, String> readMetadata(String aSource) throws IOException;

  MBTilesSource createTileSource(TLcdMBTilesDataSource aMBTilesModel) throws IOException;

  TileDb createTileDb(TLcdMBTilesDataSource aMBTilesModel);

}
