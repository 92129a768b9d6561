package com.luciad.internal.format.sqlite.tiledb;

import java.io.File;
import java.io.IOException;

/**
 * Opens and deletes tile databases by name; TileStoreWriter calls open on its single store thread.
 */
public interface TileStoreFactory {
  TileDatabase open(String aDatabaseName, File aModelFile) throws IOException;

  void delete(String aDatabaseName) throws IOException;

}
