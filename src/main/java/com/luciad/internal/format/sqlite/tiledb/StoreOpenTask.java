/*
 * Opens the named database through the factory and sets it as the writer's store. TileStoreWriter
 * submits it to its single-thread executor, so the store is created on the thread that later runs
 * every store task.
 */
package com.luciad.internal.format.sqlite.tiledb;

import java.io.File;
import java.util.concurrent.Callable;

class StoreOpenTask implements Callable {
  final TileStoreFactory factory;
  final String databaseName;
  final File file;
  final TileStoreWriter writer;

  StoreOpenTask(TileStoreWriter aWriter, TileStoreFactory aStoreFactory, String aDatabaseName, File aModelFile) {
    writer = aWriter;
    factory = aStoreFactory;
    databaseName = aDatabaseName;
    file = aModelFile;
  }

  public Void openStore() throws Exception {
    TileDatabase database = factory.open(databaseName, file);
    writer.store = database;
    return null;
  }

  public Object call() throws Exception {
    return openStore();
  }
}
