/*
 * Callback that DataSourceFactory delegates to, turning metadata values, bounds and source type
 * into a data source.
 */
package com.luciad.internal.format.mbtiles;

import com.luciad.format.mbtiles.SourceType;
import com.luciad.format.mbtiles.TLcdMBTilesDataSource;
import com.luciad.format.mbtiles.TileDataType;
import com.luciad.shape.ILcdBounds;

public interface DataSourceSupplier {

  TLcdMBTilesDataSource get(String aSource, String aName, String aDescription, TileDataType aTileDataType, ILcdBounds aBounds, SourceType fType);
}
