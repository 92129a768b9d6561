/*
 * Runs on a timer and rewrites a file each period, with one line of statistics per sampler. Each
 * save writes a temporary sibling file completely before replacing the target with it. A failed
 * write stops the monitor without a final save. Otherwise cancel performs one last save and stops
 * the timer for good.
 */
package com.luciad.internal.fusion.core.statistics;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A task that will periodically store the statistics.
 */
public class TLinStatisticsMonitor extends TimerTask {

  private final ILinSamplerManager samplerManager;
  private final Path file;
  private final Timer timer;

  /**
   * -1 marks, respectively, that run has not yet happened and that the monitor has not yet
   * stopped.
   */
  private long startTime = -1;
  private long stopTime = -1;
  /**
   * Cleared after a failed save, so cancel does not repeat the failing write.
   */
  private boolean saveOnCancel = true;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinStatisticsMonitor.class);

  public TLinStatisticsMonitor(ILinSamplerManager aSamplerManager, Path aFile, Timer aTimer) {
    samplerManager = aSamplerManager;
    file = aFile;
    timer = aTimer;
  }

  @Override
  public synchronized void run() {
    // The first run records the start time that the stop message measures from.
    if (startTime == -1) {
      startTime = System.currentTimeMillis();
      sLogger.info("Statistics monitor started at time: " + startTime + "(" + file + ")");
    }
    try {
      saveStatistics();
    }
    catch (IOException e) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Saving statistics failed", e);
      }
      // Only failures while writing the temporary file reach here; delete and rename failures are
      // only logged.
      saveOnCancel = false;
      cancel();
    }
  }

  @Override
  public synchronized boolean cancel() {
    // A set stop time means cancellation already finished, so repeated calls return false without
    // saving again.
    if (stopTime != -1) {
      return false;
    }
    boolean ret = super.cancel();
    // The timer belongs to this monitor and is cancelled with it, which also drops any other tasks
    // scheduled on it.
    timer.cancel();
    if (saveOnCancel) {
      // A final save, so samples gathered since the last period are written.
      run();
    }
    stopTime = System.currentTimeMillis();
    sLogger.info("Statistics monitor stopped at time: " + stopTime + ", elapsed time: " + (stopTime - startTime) + " ms");
    return ret;
  }

  private void saveStatistics() throws IOException {
    // For stats.txt the temporary file is ~stats.txt in the same directory, so the later move
    // stays within one directory.
    Path tmpFile = file.resolveSibling("~" + file.getFileName().toString());

    if (Files.exists(tmpFile)) {
      sLogger.info("Statistics tmp file already exists: " + tmpFile + ", a previous save operation did not complete successfully. Overwriting it.");
    }

    try (PrintWriter writer = new PrintWriter(Files.newOutputStream(tmpFile, StandardOpenOption.CREATE,
                                                                    StandardOpenOption.TRUNCATE_EXISTING,
                                                                    StandardOpenOption.WRITE))) {
      for (ILinSampler sampler : samplerManager.getAllSamplers()) {
        writer.println(sampler.getStatistics());
      }
    }

    try {
      // A failure here is only logged; the move below uses REPLACE_EXISTING and may still succeed.
      Files.deleteIfExists(file);
    }
    catch (IOException e) {
      sLogger.warn("Failed to delete statistics file: " + file + ": " + e.getMessage());
    }

    try {
      Files.move(tmpFile, file, StandardCopyOption.REPLACE_EXISTING);
    }
    catch (IOException e) {
      sLogger.warn("Failed to rename statistics tmp file: " + tmpFile + " to: " + file + ": " + e.getMessage());
    }
  }

  public static TLinStatisticsMonitor startNewInstance(ILinSamplerManager aSamplerManager, Path aFile, long aPeriod) {
    // A daemon thread, so the timer does not keep the JVM alive. The first save happens after one
    // period, then every aPeriod milliseconds at a fixed rate.
    Timer timer = new Timer("StatisticsMonitor", true);
    TLinStatisticsMonitor ret = new TLinStatisticsMonitor(aSamplerManager, aFile, timer);
    timer.scheduleAtFixedRate(ret, aPeriod, aPeriod);
    return ret;
  }

}
