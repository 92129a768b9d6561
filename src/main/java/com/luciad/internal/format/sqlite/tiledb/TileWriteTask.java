/*
 * Writes one tile on the writer's store thread and adds its size to the pending byte count. Once
 * 50 MiB (52,428,800 bytes) have built up, the transaction is committed and the count reset, which
 * limits the amount of uncommitted data.
 */
package com.luciad.internal.format.sqlite.tiledb;

class TileWriteTask implements java.util.concurrent.Callable<Object> {
  final int level;
  final long column;
  final long row;
  final TileData tile;
  final TileStoreWriter writer;

  TileWriteTask(TileStoreWriter aWriter, int aLevel, long aColumn, long aRow,
                TileData aTile) {
    writer = aWriter;
    level = aLevel;
    column = aColumn;
    row = aRow;
    tile = aTile;
  }

  public Object call() throws Exception {
    writer.store.storeTile(level, column, row, tile);
    writer.pendingBytes += tile.getData().length;
    if (writer.pendingBytes >= 50 * 1024 * 1024) {
      writer.store.commit();
      writer.pendingBytes = 0;
    }
    return null;
  }
}
