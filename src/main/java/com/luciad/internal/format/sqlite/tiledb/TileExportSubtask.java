package com.luciad.internal.format.sqlite.tiledb;

import java.util.ArrayList;

/**
 * Subtask for tile export job that is also responsible for
 * stopping the task queue when all tiles have been processed.
 */
class TileExportSubtask extends EncodeTileTask {
  /**
   * Shared with export() and guarded by its own monitor.
   */
  final ArrayList activeTasks;
  final ArrayList failedTasks;
  final TileExportJob exporter2;

  TileExportSubtask(TileExportJob aExporter, TileExportJob encodeTileExporter, int aLevel, long aColumn, long aRow, ArrayList aActiveTasks, ArrayList aFailedTasks) {
    super(encodeTileExporter, aLevel, aColumn, aRow);
    exporter2 = aExporter;
    activeTasks = aActiveTasks;
    failedTasks = aFailedTasks;
  }

  /**
   * Runs after success and failure alike. It records abnormal completion, removes this task, and
   * lets the last task stop taskQueue so export() can continue.
   */
  protected Void encodeTile() {
    try {
      return super.encodeTile();
    } finally {
      synchronized (activeTasks) {
        if (isCompletedAbnormally()) {
          failedTasks.add(this);
        }
        activeTasks.remove(this);
        if (activeTasks.isEmpty()) {
          exporter2.taskQueue.stop();
        }
      }
    }
  }

  protected Object compute() {
    return encodeTile();
  }
}
