package com.luciad.internal.format.sqlite.tiledb;

import java.util.concurrent.RecursiveTask;

/**
 * Fork-join task that encodes a tile and writes it, and then spawns tasks
 * for the four child tiles on the next level.
 */
class EncodeTileTask extends RecursiveTask {

  private TileExportJob exporter;
  private int level;
  private long column;
  private long row;

  EncodeTileTask(TileExportJob aExporter, int aLevel, long aColumn, long aRow) {
    exporter = aExporter;
    level = aLevel;
    column = aColumn;
    row = aRow;
  }

  protected Void encodeTile() {
    try {
      //Generate the tile for the current row and column.
      TileData tileBlob = exporter.produceTile(level, column, row);
      if (tileBlob != null) {
        //Write the tile.
        exporter.writeTile(level, column, row, tileBlob);
        //Fork off the 4 children of this tile for the next level.
        int nextLevel = level + 1;
        // Children are only created below the last level in the level array; child indices double,
        // for example tile (3, 5) spawns (6, 10) through (7, 11).
        if (nextLevel < exporter.firstColumns.length) {
          long nextColumn = column * 2;
          long nextRow = row * 2;
          invokeAll(new EncodeTileTask(exporter, nextLevel, nextColumn, nextRow),
                    new EncodeTileTask(exporter, nextLevel, nextColumn + 1, nextRow),
                    new EncodeTileTask(exporter, nextLevel, nextColumn, nextRow + 1),
                    new EncodeTileTask(exporter, nextLevel, nextColumn + 1, nextRow + 1));
        }
        // Counts this tile once, after its children have finished.
        exporter.addProgress(1);
      } else {
        // No tile was generated: add the count computed for this position.
        exporter.addProgress(exporter.countCoveredTiles(level, column, row));
      }
    } catch (Exception e) {
      // The failure is recorded on this task instead of propagating out of compute.
      completeExceptionally(e);
    }
    return null;
  }

  @Override
  protected Object compute() {
    return encodeTile();
  }
}
