/*
 * Adds a fixed increment to an export job's processed-tile count and fires a status event with the
 * completed fraction. TileExportJob.addProgress queues instances on its taskQueue, so this
 * read-modify-write runs on the thread draining that queue rather than on pool threads.
 */
package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.util.TLcdStatusEvent;

class ProgressReporter implements Runnable {
  final long increment;
  final TileExportJob exporter;

  ProgressReporter(TileExportJob aExporter, long aIncrement) {
    exporter = aExporter;
    increment = aIncrement;
  }

  /**
   * Fires only when the count crosses a multiple of 100. For example, 98 + 5 = 103 fires, but 103
   * + 5 = 108 does not.
   */
  public void run() {
    long prevProcessed = exporter.processedTiles;
    long newProcessedTiles = prevProcessed + increment;
    exporter.processedTiles = newProcessedTiles;
    if (newProcessedTiles / 100 > prevProcessed / 100) {
      // For example, 300 of 1200 tiles gives 0.25.
      double fraction = (double) exporter.processedTiles / exporter.totalTiles;
      exporter.exporter.statusSupport.fireStatusEvent(new TLcdStatusEvent(exporter.exporter,
          3, "Exporting " + exporter.coverage.getName(),
          fraction, false));
    }

  }
}
