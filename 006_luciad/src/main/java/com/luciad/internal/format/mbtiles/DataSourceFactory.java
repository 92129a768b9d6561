/*
 * Static hook through which another part of the program supplies how TLcdMBTilesDataSource
 * instances are built. The supplier must be registered through setSupplier before get is called.
 */
package com.luciad.internal.format.mbtiles;

import com.luciad.format.mbtiles.SourceType;
import com.luciad.format.mbtiles.TLcdMBTilesDataSource;
import com.luciad.format.mbtiles.TileDataType;
import com.luciad.shape.ILcdBounds;

public class DataSourceFactory {

  private static DataSourceSupplier supplier;

  public static void setSupplier(DataSourceSupplier aSupplier) {
    // Registration is one-shot: a second call throws, even when it passes the same supplier.
    if (supplier != null) {
      throw new IllegalStateException("Friendly supplier already set");
    }
    supplier = aSupplier;
  }

  public static TLcdMBTilesDataSource get(String aSource, String aName,
                                          String aDescription,
                                          TileDataType aDataType,
                                          ILcdBounds aBounds,
                                          SourceType aSourceType) {
    // With no supplier registered, this throws NullPointerException.
    return supplier.get(aSource, aName, aDescription, aDataType, aBounds, aSourceType);
  }

  private DataSourceFactory() {
    // Private constructor to prevent instantiation of this utility class.
  }

}
