/*
 * Describes a raster MBTiles model. It takes the source and type names from the tile database, and
 * the display name, bounds and data source from the MBTiles data source.
 */
package com.luciad.format.mbtiles;

import com.luciad.earth.model.TileSetDescriptor;
import com.luciad.internal.format.sqlite.tiledb.TileDb;
import com.luciad.raster.RasterModelDescriptor;

import java.util.Map;

class TileDatabaseDescriptor extends MBTilesModelDescriptor implements RasterModelDescriptor, TileSetDescriptor {

  public TileDatabaseDescriptor(TileDb aTileDb, TLcdMBTilesDataSource aDataSource, Map<String, String> someMetadata) {
    super(aTileDb.getSourceName(), aTileDb.getTypeName(), aDataSource.getName(), aDataSource, aDataSource.getDataBounds(), someMetadata);
  }
}
