/*
 * Owns eight bounded pools, one for each TaskPhase it supports, and hands out the pool for a phase
 * through getExecutor, so a task that moves between phases runs each phase on that phase's pool.
 * The pool settings are fixed at construction, and only the put and get pools change with the
 * hard-drive hint. shutDown stops the pools one at a time in a set order. The open, put, get,
 * delete, sync and close pools get shutDown, while the export and import pools get shutDownNow.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.core.ILinExecutorService;
import com.luciad.internal.fusion.core.TLinBoundedExecutorService;
import com.luciad.internal.fusion.core.statistics.ILinSamplerManager;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Collection of executor services, one for each coverage life cycle phase, see {@link TaskPhase}.
 */
public class TileStoreExecutors implements LifeCycleExecutor {

  private final static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinFileSystemTileRepository.class);
  /**
   * The wait applies to each pool separately, so shutDown can block for up to 8 × 5 s = 40 s when
   * no pool terminates in time.
   */
  private final static long shutdownTimeoutMs = 5 * 1000;//wait five seconds max for each executor to terminate

  private final TLinBoundedExecutorService openExecutor;
  private final TLinBoundedExecutorService putExecutor;
  private final TLinBoundedExecutorService getExecutor;
  private final TLinBoundedExecutorService deleteExecutor;
  private final TLinBoundedExecutorService syncExecutor;
  private final TLinBoundedExecutorService closeExecutor;
  private final TLinBoundedExecutorService exportExecutor;
  private final TLinBoundedExecutorService importExecutor;

  /**
   * Uses the solid-state settings, the same as passing false for aHardDrive.
   */
  public TileStoreExecutors(ILinSamplerManager aSamplerManager) {
    this(aSamplerManager, false);
  }

  /**
   * Creates a collection of executor services, one for each coverage life cycle phase, see {@link TaskPhase}.
   *
   * @param aSamplerManager     sampler for task execution times (see {@link TLinFileSystemTileRepositorySamplers}).
   * @param aHardDrive          hint to adapt the default settings to spinning hard disc storage instead
   *                            of the default solid state drive storage.
   */
  public TileStoreExecutors(ILinSamplerManager aSamplerManager, boolean aHardDrive) {
    openExecutor = TLinBoundedExecutorService.newBoundedFixedThreadPool(1, 1000, "Open", aSamplerManager, sLogger);
    // With aHardDrive set, put goes from 8 to 1 and its second argument from 500 to 20, and get
    // goes from 16 to 2 but keeps 500. Every other pool ignores the hint.
    putExecutor = TLinBoundedExecutorService.newBoundedFixedThreadPool(aHardDrive ? 1 : 8, aHardDrive ? 20 : 500, "Put", aSamplerManager, sLogger);
    getExecutor = TLinBoundedExecutorService.newBoundedFixedThreadPool(aHardDrive ? 2 : 16, 500, "Get", aSamplerManager, sLogger);
    deleteExecutor = TLinBoundedExecutorService.newBoundedFixedThreadPool(1, 500, "Delete", aSamplerManager, sLogger);
    syncExecutor = TLinBoundedExecutorService.newBoundedFixedThreadPool(1, 1000, "Sync", aSamplerManager, sLogger);
    closeExecutor = TLinBoundedExecutorService.newBoundedFixedThreadPool(1, 1000, "Close", aSamplerManager, sLogger);
    exportExecutor = TLinBoundedExecutorService.newBoundedFixedThreadPool(1, 50, "Export", aSamplerManager, sLogger);
    importExecutor = TLinBoundedExecutorService.newBoundedFixedThreadPool(1,  50, "Import", aSamplerManager, sLogger);
  }

  /**
   * Each supported phase maps to its own pool. A null phase fails in the switch itself with
   * NullPointerException, not with the IllegalArgumentException below.
   */
  @Override
  public ILinExecutorService getExecutor(TaskPhase aPhase) {
    switch(aPhase) {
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
        throw new IllegalArgumentException("Unsupported lifecycle phase: " + aPhase);
    }
  }

  @Override
  public void shutDown() throws InterruptedException {
    // Pools stop in the order open, put, get, delete, sync, close. A task still running in one
    // pool may later hand its next phase to a pool that has already stopped, and that pool can
    // then reject it. The warning points to that case.
    openExecutor.shutDown();
    if(!openExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      sLogger.warn("Shutdown timed out: " + openExecutor + ", this may cause other executor services to throw " + RejectedExecutionException.class.getName() + " later on");
    }

    putExecutor.shutDown();
    if(!putExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      sLogger.warn("Shutdown timed out: " + putExecutor + ", this may cause other executor services to throw " + RejectedExecutionException.class.getName() + " later on");
    }

    getExecutor.shutDown();
    if(!getExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      sLogger.warn("Shutdown timed out: " + getExecutor + ", this may cause other executor services to throw " + RejectedExecutionException.class.getName() + " later on");
    }

    deleteExecutor.shutDown();
    if(!deleteExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      sLogger.warn("Shutdown timed out: " + deleteExecutor + ", this may cause other executor services to throw " + RejectedExecutionException.class.getName() + " later on");
    }

    syncExecutor.shutDown();
    if(!syncExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      sLogger.warn("Shutdown timed out: " + syncExecutor + ", this may cause other executor services to throw " + RejectedExecutionException.class.getName() + " later on");
    }

    closeExecutor.shutDown();
    if(!closeExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      sLogger.warn("Shutdown timed out: " + closeExecutor + ", this may cause other executor services to throw " + RejectedExecutionException.class.getName() + " later on");
    }

    // Export and import are stopped with shutDownNow, not shutDown, and their timeout warnings
    // leave out the note about rejected tasks.
    exportExecutor.shutDownNow();
    if(!exportExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      sLogger.warn("Shutdown timed out: " + exportExecutor);
    }

    importExecutor.shutDownNow();
    if(!importExecutor.awaitTermination(shutdownTimeoutMs, TimeUnit.MILLISECONDS)) {
      sLogger.warn("Shutdown timed out: " + importExecutor);
    }
  }

  @Override
  public String toString() {
    return "[" + openExecutor + "," + putExecutor + "," + getExecutor + "," + deleteExecutor + "," + syncExecutor + "," + closeExecutor + "]";
  }

}
