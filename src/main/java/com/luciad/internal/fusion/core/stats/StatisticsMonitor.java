package com.luciad.internal.fusion.core.stats;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A statistics monitor.
 *
 * Writes, at regular intervals, a detailed log of all registered statistics to a specified path.
 *
 */
public class StatisticsMonitor extends TimerTask {

  private final StatisticsRegistry registry;
  private final Path path;
  private final Timer timer;

  /**
   * A value of -1 means not started or not stopped yet.
   */
  private long startTime = -1;
  private long stopTime = -1;
  private boolean saveOnCancel = true;

  private static final Logger logger = LoggerFactory.getLogger(StatisticsMonitor.class);

  public StatisticsMonitor(StatisticsRegistry registry, Path path, Timer timer) {
    this.registry = registry;
    this.path = path;
    this.timer = timer;
  }

  public synchronized void run() {
    // The first run, not construction, marks the start time.
    if (startTime == -1) {
      startTime = System.currentTimeMillis();
      logger.info("Statistics monitor started at time: " + startTime + "(" + path + ")");
    }
    try {
      saveStatistics();
    }
    catch (IOException io) {
      if (logger.isDebugEnabled()) {
        logger.debug("Saving statistics failed", io);
      }
      // Turning off the final save stops cancel() from calling run() again after a failed save.
      saveOnCancel = false;
      cancel();
    }
  }

  public synchronized boolean cancel() {
    // stopTime is only set at the end of cancel, so any later cancel is a no-op.
    if (stopTime != -1) {
      // Has been cancelled before.
      return false;
    }
    boolean result = super.cancel();
    // This stops the whole Timer. start() creates one timer per monitor.
    timer.cancel();
    if (saveOnCancel) {
      // Do this once more to catch most recent statistics.
      run();
    }
    stopTime = System.currentTimeMillis();
    logger.info("Statistics monitor stopped at time: " + stopTime + ", elapsed time: " + (stopTime - startTime) + " ms");
    return result;
  }

  /**
   * Saves statistics to the specified path.
   *
   * The specified export path will be overwritten; it actually saves statistics to a temporary file and moves
   * it into the path.  If an old temporary file is present, it will be over-written: this indicates that a
   * previous save operation has failed.
   *
   * @throws IOException
   */
  private void saveStatistics() throws IOException {
    // The temp file sits beside the target with a "~" prefix, so stats.txt becomes ~stats.txt.
    Path tmpPath = path.resolveSibling("~" + path.getFileName().toString());
    if (Files.exists(tmpPath)) {
      logger.info("Statistics tmp file already exists: " + tmpPath + ", a previous save operation did not complete successfully. Overwriting it.");
    }
    // TRUNCATE_EXISTING makes a leftover temp file get overwritten instead of appended to.
    try (PrintWriter pw = new PrintWriter(Files.newOutputStream(tmpPath, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING))) {
      for (Statistic statistic : registry.getAll()) {
        // Uses snapshot, not snapshotAndReset, so each save shows totals accumulated since the
        // statistics were created.
        pw.println(statistic.snapshot());
      }
    }
    try {
      // A failed delete is only logged, and the move below still replaces the target.
      Files.deleteIfExists(path);
    }
    catch (IOException e) {
      logger.warn("Failed to delete statistics file: " + path + ": " + e.getMessage());
    }
    try {
      // If the move fails, the temp file stays, and the next save reports it as left over.
      Files.move(tmpPath, path, StandardCopyOption.REPLACE_EXISTING);
    }
    catch (IOException e) {
      logger.warn("Failed to rename statistics tmp file: " + tmpPath + " to: " + path + ": " + e.getMessage());
    }
  }

  public static StatisticsMonitor start(StatisticsRegistry registry, Path path, long periodMs) {
    // A daemon timer does not keep the JVM alive. The first save happens after one full period.
    Timer timer = new Timer("StatisticsMonitor", true);
    StatisticsMonitor monitor = new StatisticsMonitor(registry, path, timer);
    timer.scheduleAtFixedRate(monitor, periodMs, periodMs);
    return monitor;
  }

}
