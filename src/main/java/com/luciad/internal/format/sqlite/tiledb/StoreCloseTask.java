/*
 * Commits any bytes still pending, resets the counter, then closes the store. TileStoreWriter
 * submits it from close().
 */
package com.luciad.internal.format.sqlite.tiledb;

import java.util.concurrent.Callable;

class StoreCloseTask implements Callable<Object> {
  final TileStoreWriter writer;

  StoreCloseTask(TileStoreWriter aWriter) {
    writer = aWriter;
  }

  public Object call() throws Exception {
    if (writer.pendingBytes > 0) {
      writer.store.commit();
      writer.pendingBytes = 0;
    }
    writer.store.close();
    return null;
  }
}
