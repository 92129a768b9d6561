/*
 * Maps each task lifecycle phase to its own BoundedExecutorService and shuts the executors down in
 * a fixed order. Callers ask getQueue for the executor of the phase a task is entering. awaitIdle
 * stops the executors one at a time, and each has its own timeout. A timeout is only logged, so
 * shutdown always goes on to the next executor.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.core.TaskExecutor;
import com.luciad.internal.fusion.core.BoundedExecutorService;
import com.luciad.internal.fusion.core.stats.StatisticsRegistry;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Provides a bounded executor for each tile store lifecycle phase.
 */
public class TaskExecutors implements RequestScheduler {

  /**
   * Log output goes under the repository class's name rather than this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(TLinFileSystemTileRepository.class);
  /**
   * This wait applies to each executor separately, so with eight executors awaitIdle can block for
   * about 40 seconds in the worst case.
   */
  private static final long shutdownTimeoutMs = 5_000L;

  private final BoundedExecutorService openExecutor;
  private final BoundedExecutorService putExecutor;
  private final BoundedExecutorService getExecutor;
  private final BoundedExecutorService deleteExecutor;
  private final BoundedExecutorService syncExecutor;
  private final BoundedExecutorService closeExecutor;
  private final BoundedExecutorService exportExecutor;
  private final BoundedExecutorService importExecutor;

  /**
   * Delegates with singleCpuDeflate set to false.
   */
  public TaskExecutors(StatisticsRegistry registry) {
    // multicore compression is the default
    this(registry, false);
  }

  public TaskExecutors(StatisticsRegistry registry, boolean singleCpuDeflate) {

    // open and sync are sequential
    openExecutor = BoundedExecutorService.create(1, 1000, "Open", registry, logger);
    // Only put and get depend on the flag. When singleCpuDeflate is true, put gets the values 1
    // and 20 instead of 8 and 500, and get gets 2 instead of 16.
    putExecutor = BoundedExecutorService.create(singleCpuDeflate ? 1 : 8, singleCpuDeflate ? 20 : 500, "Put", registry, logger);
    getExecutor = BoundedExecutorService.create(singleCpuDeflate ? 2 : 16, 500, "Get", registry, logger);
    deleteExecutor = BoundedExecutorService.create(1, 500, "Delete", registry, logger);
    syncExecutor = BoundedExecutorService.create(1, 1000, "Sync", registry, logger);
    closeExecutor = BoundedExecutorService.create(1, 1000, "Close", registry, logger);
    exportExecutor = BoundedExecutorService.create(1, 50, "Export", registry, logger);
    importExecutor = BoundedExecutorService.create(1, 50, "Import", registry, logger);
  }

  @Override
  public TaskExecutor getQueue(TaskState lifecycle) {
    switch (lifecycle) {
      case OPENING:
        return openExecutor;
      case PUTTING:
        return putExecutor;
      case GETTING:
        return getExecutor;
      case DELETING:
        return deleteExecutor;
      case SYNCING:
        return syncExecutor;
      case CLOSING:
        return closeExecutor;
      case EXPORTING:
        return exportExecutor;
      case IMPORTING:
        return importExecutor;
      default:
        throw new IllegalArgumentException("Unsupported lifecycle phase: " + lifecycle);
    }
  }

  @Override
  public void awaitIdle() throws InterruptedException {
    // shut the executors down one after the other, in lifecycle phase order
    openExecutor.shutdownGracefully();
    if (!openExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      logger.warn("Shutdown timed out: " + openExecutor + ", this may cause other executor services to throw " + RejectedExecutionException.class.getName() + " later on");
    }
    putExecutor.shutdownGracefully();
    if (!putExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      logger.warn("Shutdown timed out: " + putExecutor + ", this may cause other executor services to throw " + RejectedExecutionException.class.getName() + " later on");
    }
    getExecutor.shutdownGracefully();
    if (!getExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      logger.warn("Shutdown timed out: " + getExecutor + ", this may cause other executor services to throw " + RejectedExecutionException.class.getName() + " later on");
    }
    deleteExecutor.shutdownGracefully();
    if (!deleteExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      logger.warn("Shutdown timed out: " + deleteExecutor + ", this may cause other executor services to throw " + RejectedExecutionException.class.getName() + " later on");
    }
    syncExecutor.shutdownGracefully();
    if (!syncExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      logger.warn("Shutdown timed out: " + syncExecutor + ", this may cause other executor services to throw " + RejectedExecutionException.class.getName() + " later on");
    }
    closeExecutor.shutdownGracefully();
    if (!closeExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      logger.warn("Shutdown timed out: " + closeExecutor + ", this may cause other executor services to throw " + RejectedExecutionException.class.getName() + " later on");
    }
    // Export and import are shut down forcibly rather than gracefully, and their timeout warning
    // leaves out the rejection note.
    exportExecutor.shutdownForcibly();
    if (!exportExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      logger.warn("Shutdown timed out: " + exportExecutor);
    }
    importExecutor.shutdownForcibly();
    if (!importExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      logger.warn("Shutdown timed out: " + importExecutor);
    }
  }

  @Override
  public String toString() {
    // Lists the open, put, get, delete, sync and close executors, in that order.
    return "[" + openExecutor + "," + putExecutor + "," + getExecutor + "," + deleteExecutor + "," + syncExecutor + "," + closeExecutor + "]";
  }

}
