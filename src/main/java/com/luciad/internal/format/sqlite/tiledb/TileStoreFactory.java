package com.luciad.internal.format.sqlite.tiledb;

import java.io.File;
import java.io.IOException;

/**
 * Opens tile databases by name, and verifies the written database files; TileStoreWriter calls open
 * on its single store thread.
 */
public interface TileStoreFactory {
  TileDatabase open(String aDatabaseName, File aModelFile) throws IOException;

  /**
   * Checks that the database written at the given location is sound.
   */
  void verify(String aSourceName) throws IOException;

}
