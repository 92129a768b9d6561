/*
 * Opens LRDB tile databases for writing, creating the file when missing and allowing writes, and
 * passes verification of a named source to the SQLite driver.
 */
package com.luciad.format.sqlite.lrdb;

import com.luciad.internal.format.sqlite.tiledb.TileDatabase;
import com.luciad.internal.format.sqlite.tiledb.TileStoreFactory;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.luciad.sqlite.SQLiteDriver;

class LrdbDatabaseFactory implements TileStoreFactory {

  @Override
  public TileDatabase open( String aSourceName, File aWorkingDir ) {
    Properties connectionProperties = new Properties();
    connectionProperties.setProperty( "create_if_necessary", "true" );
    connectionProperties.setProperty( "read_only", "false" );

    // Empty table prefix and version 1; the file opened is the working directory's absolute path.
    return new LrdbTileDatabase( aWorkingDir.getAbsolutePath(), "", 1, connectionProperties );
  }

  @Override
  public void verify( String aSourceName ) throws IOException {
    // The check is done by the SQLite driver on the named source.
    SQLiteDriver.verifyDatabase( aSourceName );
  }
}
