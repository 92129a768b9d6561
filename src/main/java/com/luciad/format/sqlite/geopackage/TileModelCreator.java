/*
 * Plugs GeoPackage-specific descriptors into the shared tile database model factory. The
 * superclass is configured for GeoPackage conversion, and whenever it needs a source model
 * descriptor it calls createSourceModel, which builds one from the tile set metadata and the
 * stored data source.
 */
package com.luciad.format.sqlite.geopackage;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.internal.format.sqlite.tiledb.ConversionType;
import com.luciad.internal.format.sqlite.tiledb.TileDatabase;
import com.luciad.internal.format.sqlite.tiledb.TileDatabaseModelFactory;
import com.luciad.internal.format.sqlite.tiledb.TileSetInfo;

/**
 * Makes the earth model of a GeoPackage tile pyramid or gridded coverage table, whose descriptor is
 * both a GeoPackage descriptor (with the table's data source) and an earth model descriptor.
 */
class TileModelCreator extends TileDatabaseModelFactory {

  private final TLcdGeoPackageDataSource dataSource;

  TileModelCreator(TileDatabase aTileStore, TLcdGeoPackageDataSource aDataSource) {
    super(aTileStore, ConversionType.GEOPACKAGE);
    dataSource = aDataSource;
  }

  @Override
  protected ILcdEarthModelDescriptor createSourceModel(TileSetInfo aMetadata) {
    // The type name comes from the metadata, while the source name and display name come from the
    // data source, so every tile set made by one creator shares that display text.
    return new TileModelDescriptor(dataSource.getSource(), aMetadata.getTypeName(), dataSource.getDescription(), dataSource);
  }

  private static final class TileModelDescriptor extends TLcdGeoPackageModelDescriptor implements ILcdEarthModelDescriptor {

    TileModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, TLcdGeoPackageDataSource aDataSource) {
      super(aSourceName, aTypeName, aDisplayName, aDataSource);
    }
  }
}
