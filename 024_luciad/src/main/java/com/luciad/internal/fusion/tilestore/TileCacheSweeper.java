/*
 * Keeps the tile cache's total size between a low and a high mark. Each access adds a padded size
 * to an estimate, and after about one checkpoint interval of added size the current clock time is
 * appended to a FIFO checkpoint list. When the estimate passes the high mark, a sweep is queued,
 * and an atomic flag lets only one be pending. A sweep measures the real size, takes the oldest
 * checkpoint, deletes coverages found empty and remeasures, repeating until the size is within the
 * high mark or no checkpoints remain. Counters and the list are guarded by this object's monitor,
 * which the listener classes also lock.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.fusion.tilestore.CachingTileStore;
import com.luciad.fusion.tilestore.ItemType;
import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.fusion.tilestore.TileQuery;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.internal.fusion.core.codec.CountingChannel;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.util.collections.LongList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.commons.lang3.mutable.MutableLong;

/**
 * Responsible for sweeping the tile cache when size exceeds high mark.
 */
public class TileCacheSweeper implements Runnable {

  private static final Logger LOGGER = LoggerFactory.getLogger(CachingTileStore.class);

  private final ILinClock clock;

  private final Executor sweepExecutor;
  /**
   * Package-private so EmptyCoverageCheck can queue its follow-up tasks here.
   */
  final Executor workExecutor;

  private final TileStore tileStore;

  private final long lowMark;
  private final long highMark;
  private final long maxCheckpointSize;

  /**
   * Starts true because the constructor already queues the first run. run clears it in its finally
   * block, and recordTileAccess sets it with compareAndSet, so an access only queues a sweep while
   * none is pending.
   */
  private final AtomicBoolean sweepScheduled = new AtomicBoolean(true);

  /**
   * Latest access time since run last took it. Long.MIN_VALUE means none, and then the sweep's
   * first measurement does not wait.
   */
  private long pendingCheckpointTime = Long.MIN_VALUE;
  /**
   * Volatile because run sets it on the sweep thread while recordTileAccess reads it outside the
   * lock.
   */
  private volatile boolean initialized = false;
  private final long startTime;
  /**
   * Checkpoint times in the order added; run always removes index 0, the oldest.
   */
  private final LongList checkpoints = new LongList();

  private long checkpointSize = 0l;
  private long estimatedCacheSize = 0l;

  public TileCacheSweeper(TileStore tileStore, long lowMark, long highMark, Executor sweepExecutor, Executor workExecutor, ILinClock clock) throws IOException, TileStoreException {
    if (lowMark < 0) {
      throw new IllegalArgumentException("Illegal low mark: " + lowMark + " is not greater than or equal to 0");
    }
    if (lowMark >= highMark) {
      throw new IllegalArgumentException("Illegal high mark: " + highMark + " is below low mark: " + lowMark);
    }

    this.tileStore = tileStore;
    this.lowMark = lowMark;
    this.highMark = highMark;
    this.sweepExecutor = sweepExecutor;
    this.workExecutor = workExecutor;
    this.clock = clock;

    // For example, marks 800 and 1000 give max(200, 50) = 200, while marks 990 and 1000 give
    // max(10, 50) = 50.
    maxCheckpointSize = Math.max(highMark - lowMark, highMark / 20);

    this.startTime = clock.getTime();

    scheduleSweep();
  }

  private void scheduleSweep() {
    this.sweepExecutor.execute(this);
  }

  public void recordTileAccess(long size, long accessTime) {
    long estimatedSize = estimateEntrySize(size);
    boolean scheduled = false;
    if (initialized) {
      synchronized (this) {
        estimatedCacheSize += estimatedSize;

        pendingCheckpointTime = accessTime;
        checkpointSize += estimatedSize;
        if (checkpointSize > maxCheckpointSize) {
          // Stamped with the clock's current time, not accessTime. For example, with an interval
          // of 200, a running size of 180 and an access of 10 (padded to 42), the total of 222
          // marks a checkpoint and the count restarts at 0.
          long checkpointTime = clock.getTime();
          checkpoints.add(checkpointTime);
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Max. tile cache checkpoint size exceeded: " + checkpointSize + " > " + maxCheckpointSize + ", marking checkpoint time: " + checkpointTime);
          }
          checkpointSize = 0l;
        }

        long cacheSize = estimatedCacheSize;
        // compareAndSet only succeeds while no sweep is pending, so concurrent accesses past the
        // high mark queue a single sweep.
        if (cacheSize > highMark && sweepScheduled.compareAndSet(false, true)) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Scheduling tile cache sweep because estimated tile cache size: " + cacheSize + " exceeds high mark: " + highMark);
          }
          scheduled = true;
        }
      }
    }
    if (scheduled) {
      scheduleSweep();
    }
  }

  // Pads the size with a fixed per-entry overhead of 32, away from zero
  private static long estimateEntrySize(long size) {
    // For example, 100 becomes 132 and -5 becomes -37.
    return size < 0 ? size - 32l : size + 32l;
  }

  private List<TileChannelStore> getCoverages() throws ExecutionException, InterruptedException, IOException, TileStoreException {
    CollectingCallback<AssetDescriptor> callback = new CollectingCallback<AssetDescriptor>();
    tileStore.queryAsync(callback, TileQuery.newSortBuilder().itemType(ItemType.COVERAGE).build()).get();
    List<AssetDescriptor> descriptors = callback.getResults();
    List<TileChannelStore> coverages = new ArrayList<TileChannelStore>(descriptors.size());
    for (AssetDescriptor descriptor : descriptors) {
      TileChannelStore coverage = this.tileStore.openTileStore(descriptor.getId());
      if (coverage != null) {
        coverages.add(coverage);
      }
    }
    return coverages;
  }

  /**
   * Sums every coverage's length and replaces the running estimate with that sum. For each
   * coverage it polls every 250 ms, first until a newly opened session's third value reaches
   * minTime, then until the length is no longer negative. With minTime Long.MIN_VALUE the first
   * wait never loops.
   */
  private long measureCacheSize(long minTime) throws IOException, TileStoreException, InterruptedException, ExecutionException {
    List<TileChannelStore> coverages = getCoverages();
    long size = 0l;
    for (TileChannelStore coverage : coverages) {
      while (coverage.openSession().getThirdValue() < minTime) {
        Thread.sleep(250);
      }
      long coverageSize;
      while ((coverageSize = coverage.getLength()) < 0) {
        Thread.sleep(250);
      }
      size += coverageSize;
    }
    synchronized (this) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Setting estimated tile cache size: " + estimatedCacheSize + " to real tile cache size: " + size);
      }
      estimatedCacheSize = size;
    }
    return size;
  }

  /**
   * A length within one checkpoint interval needs no checkpoints and just starts the counters at
   * that length. Otherwise every listed tile is retrieved with a TileSizeCollector to find the
   * smallest and largest reported values, and checkpoint times are spread over that span in
   * proportion to size.
   */
  private void initCheckpoints(long length) throws IOException, TileStoreException, ExecutionException, InterruptedException {
    List<TileChannelStore> coverages = getCoverages();
    if (length <= maxCheckpointSize) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Initial tile cache size below max. checkpoint size; setting checkpoint time: " + Long.MIN_VALUE + " and checkpoint size: " + length);
      }
      synchronized (this) {
        checkpointSize = length;
        estimatedCacheSize = length;
      }
    } else {
      MutableLong minAge = new MutableLong(Long.MAX_VALUE);
      MutableLong maxAge = new MutableLong(Long.MIN_VALUE);
      AtomicLong pendingCount = new AtomicLong();
      for (TileChannelStore coverage : coverages) {
        for (TileIndex index : coverage.listCoverages()) {
          pendingCount.getAndIncrement();
          coverage.retrieveTile(new TileSizeCollector(this, minAge, maxAge, pendingCount), index, -1l, new CountingChannel(), null);
        }
      }

      // Each retrieval raised the counter once before it was issued, and each terminal callback
      // lowers it, so zero means every retrieval has reported.
      while (pendingCount.get() > 0l) {
        Thread.sleep(250);
      }

      long min;
      long max;
      synchronized (this) {
        min = minAge.longValue();
        max = maxAge.longValue();
      }

      // min stays Long.MAX_VALUE and max Long.MIN_VALUE when no value was reported, and that fails
      // this test.
      if (max >= min) {
        max++;
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Initial tile cache size above max. checkpoint size; setting checkpoint times and checkpoint size: " + maxCheckpointSize);
        }

        double range = max - min;
        synchronized (this) {
          // Calculate checkpoints so that first checkpoint marks the low-highMark range, and successive checkpoints mark
          // maxCheckpointSize intervals
          double percentage = 0;
          long excessLength = 0;
          // For example, take low mark 500, high mark 625 (interval 125), length 1000 and reported
          // values 0 to 63 (range 64 after the increment). Then percentage is 0.5, the first
          // checkpoint is 32 and excessLength is 500. A length at or below the low mark skips
          // this, so no checkpoints are added.
          if (length > lowMark) {
            percentage = (double) (length - lowMark) / (double) length;
            long time = min + (long) Math.ceil(percentage * range);
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Marking estimated checkpoint time: " + time);
            }
            checkpoints.add(time);
            excessLength = (long) Math.ceil(percentage * length);
          }

          long counter = excessLength;
          int checkpointsAdded = 1;
          // Continuing with maxCheckpointSize 125: the first pass gives 0.625, time 40 and counter
          // 375. The third gives 0.875, time 56 and counter 125, which ends the loop.
          while (counter > maxCheckpointSize) {
            double checkpointPercentage = percentage + (double) (checkpointsAdded * maxCheckpointSize) / (double) length;
            long time = min + (long) Math.ceil(checkpointPercentage * range);
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Marking estimated checkpoint time: " + time);
            }
            checkpoints.add(time);
            counter = length - (long) Math.ceil(checkpointPercentage * length);
            checkpointsAdded++;
          }
          // The remainder, at most one interval, counts toward the next checkpoint; in the example
          // it is 125.
          checkpointSize = counter;
        }
      } else {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Initial tile cache size above max. checkpoint size and no tiles in cache; setting checkpoint time: " + startTime + " and checkpoint size: " + length);
        }
        synchronized (this) {
          checkpointSize = length;
        }
      }
    }

    initialized = true;
  }

  /**
   * Deletes each coverage whose checks all leave its flag set, finishing one coverage's checks
   * before the next. The minEmptySize holder is shared by all coverages and read after each one.
   * The last value read, or Long.MIN_VALUE when there are no coverages, is returned, and run waits
   * on it in its next measurement.
   */
  private long removeEmptyCoverages(long maxAge) throws ExecutionException, InterruptedException, IOException, TileStoreException {
    List<TileChannelStore> coverages = this.getCoverages();
    long emptySize = Long.MIN_VALUE;
    MutableLong minEmptySize = new MutableLong(emptySize);

    for (TileChannelStore coverage : coverages) {
      AtomicLong pendingCount = new AtomicLong();
      MutableBoolean empty = new MutableBoolean(true);
      for (TileIndex index : coverage.listCoverages()) {
        pendingCount.getAndIncrement();
        // Throttles issuing: once more than 1000 checks are outstanding, counting the one just
        // added, it waits for callbacks to drain the counter.
        while (pendingCount.get() > 1000l) {
          Thread.sleep(250);
        }
        coverage.retrieveTile(new EmptyCoverageCheck(this, maxAge, coverage, minEmptySize, pendingCount, index, empty), index, -1l, new CountingChannel(), null);
      }

      while (pendingCount.get() > 0l) {
        Thread.sleep(250);
      }

      final boolean isEmpty;
      synchronized (this) {
        isEmpty = empty.booleanValue();
        emptySize = minEmptySize.longValue();
      }

      if (isEmpty) {
        // Before deleting, waits until a fresh session's third value reaches emptySize.
        while (coverage.openSession().getThirdValue() < emptySize) {
          Thread.sleep(250);
        }

        String id = coverage.getHandle().getId();
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Removing empty coverage from tile cache: " + id);
        }
        this.tileStore.deleteTileStore(id);
      }
    }

    return emptySize;
  }

  @Override
  public void run() {
    try {
      // The constructor-queued first run measures without waiting on sessions and seeds the
      // checkpoints. It stops there if the real size is within the high mark.
      if (!initialized) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Initializing tile cache with low mark: " + lowMark + " and high mark: " + highMark + " (checkpoint size: " + checkpointSize + ")");
        }

        long cacheSize = measureCacheSize(Long.MIN_VALUE);
        initCheckpoints(cacheSize);
        if (cacheSize <= highMark) {
          // No need to sweep cache
          return;
        }
      }

      long checkpoint;
      long safeCheckpoint;
      synchronized (this) {
        if (this.checkpoints.isEmpty()) {
          // No checkpoint set
          return;
        }
        // Takes the latest access time and the oldest checkpoint together under the lock, and
        // resets the access time so that later accesses record a new one.
        checkpoint = pendingCheckpointTime;
        pendingCheckpointTime = Long.MIN_VALUE;
        safeCheckpoint = this.checkpoints.removeAt(0);
      }

      while (true) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Sweeping tile cache with checkpoint time: " + safeCheckpoint);
        }
        // The two measurements bracket the deletion. The first waits for sessions to reach the
        // last access time, and the second waits for the value removeEmptyCoverages returned.
        long ccl = this.measureCacheSize(checkpoint);
        long lcl = removeEmptyCoverages(safeCheckpoint);
        long scl = measureCacheSize(lcl);

        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Tile cache swept with checkpoint time: " + safeCheckpoint + " reduced cache size from: " + ccl + " to: " + scl);
        }

        if (scl <= highMark) {
          // Cache size is back under the high mark
          return;
        }

        synchronized (this) {
          if (this.checkpoints.isEmpty()) {
            // No more checkpoints set
            return;
          }
          safeCheckpoint = this.checkpoints.removeAt(0);
          checkpoint = pendingCheckpointTime;
          pendingCheckpointTime = Long.MIN_VALUE;
        }
      }
    } catch (IOException | ExecutionException | InterruptedException | TileStoreException e) {
      LOGGER.error("Failed to sweep tile cache: " + tileStore, e);
      // Lets later accesses be counted so they can schedule a sweep, which measures the real size again.
      initialized = true;
    } finally {
      // Runs on every exit, so recordTileAccess can queue the next sweep.
      sweepScheduled.set(false);
    }
  }
}
