/*
 * Callable run on the writer's store thread. It rolls back uncommitted work, writes the tile-set
 * metadata, then turns auto-commit off so later tile writes are batched.
 */
package com.luciad.internal.format.sqlite.tiledb;

import java.util.concurrent.Callable;

class ModelInfoTask implements Callable<Object> {
  final TileSetInfo modelInfo;
  final TileStoreWriter writer;

  ModelInfoTask(TileStoreWriter aWriter, TileSetInfo aModelInfo) {
    writer = aWriter;
    modelInfo = aModelInfo;
  }

  public Object call() throws Exception {
    writer.store.rollback();
    writer.store.writeMetadata(modelInfo);
    writer.store.setAutoCommit(false);
    return null;
  }
}
