/*
 * Builds a TileDatabaseExporter whose store factory opens or creates the GeoPackage file for each
 * export and deletes the target table before it is written.
 */
package com.luciad.format.sqlite.geopackage;

import com.luciad.internal.format.sqlite.tiledb.TileDatabase;
import com.luciad.internal.format.sqlite.tiledb.TileDatabaseExporter;
import com.luciad.internal.format.sqlite.tiledb.TileStoreFactory;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

import org.luciad.sqlite.SQLiteDriver;

/**
 * Exports the tiles of a model into a tile table of a GeoPackage of the given specification
 * version; a table of the same name that the GeoPackage already holds is replaced.
 */
class GeoPackageTileExporter extends TileDatabaseExporter {

  GeoPackageTileExporter(GeoPackageVersion aSpecVersion) {
    super(new TileStoreFactory() {
      @Override
      public TileDatabase open(String aDatabaseName, File aModelFile) throws IOException {
        Properties properties = new Properties();
        // The file is created if it does not exist and opened writable, so a new file gets the
        // GeoPackage tables of aSpecVersion.
        properties.setProperty("create_if_necessary", "true");
        properties.setProperty("read_only", "false");
        GeoPackageTileStore store = new GeoPackageTileStore(new GeoPackageDatabase(aModelFile.getAbsolutePath(), properties, aSpecVersion), aDatabaseName);
        try {
          // The table is deleted before the store is returned; open declares only IOException, so
          // an SQLException is wrapped.
          store.delete();
        } catch (SQLException e) {
          throw new IOException(e);
        }
        return store;
      }

      @Override
      public void verify(String aSourceName) throws IOException {
        // Verification is left to the SQLite driver's check of the written file.
        SQLiteDriver.verifyDatabase(aSourceName);
      }
    });
  }
}
