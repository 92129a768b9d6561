package com.luciad.internal.format.jpeg2000;

import com.luciad.format.jpeg2000.TLcdJPIPModelDecoder;
import com.luciad.internal.format.raster.ImageDataListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>A queue of image data requests that are retrieved one at a time from a shared cache.</p>
 *
 * <p>When a retrieval also covers other queued requests, those are finished without a
 * separate retrieval of their own. Call {@link #close} to stop processing and cancel
 * the requests that are still queued.</p>
 */
public class CacheWindow implements Runnable {

  /**
   * Logs under the JPIP model decoder's logger, so debug output from this class shows up in that
   * decoder's category.
   */
  private static final Logger logger = LoggerFactory.getLogger(TLcdJPIPModelDecoder.class);

  private final JpipRegionChecker relation;

  /**
   * Zero core threads and a maximum of one. The one worker exits after 60 seconds idle, and extra
   * submissions wait in the queue, so run() never overlaps itself.
   */
  private final ExecutorService executor = new ThreadPoolExecutor(
      0, 1, // Allows only a single task at a time
      60L, TimeUnit.SECONDS, // 60 Second keep alive
      new LinkedBlockingQueue<Runnable>(),// Use an unbounded queue
      new JpipThreadFactory(this));

  /**
   * If true then an invocation of this.run() is scheduled on the action queue.
   * Otherwise we should schedule one when we want to run a task.
   */
  private boolean running;

  private final SynchronizedKduCache source;

  // All data caused by the following requests has already been transmitted
  private final HashSet<TileRequest> completed = new HashSet<TileRequest>();
  /**
   * Requests in arrival order; run() always takes the head.
   */
  private final ArrayList<ImageDataTask> pending = new ArrayList<ImageDataTask>();

  private ImageDataTask current;
  /** Index in pending of the first request that has not yet been checked against current. */
  private int scanStart;

  public CacheWindow(JpipRegionChecker relation, SynchronizedKduCache source) {
    this.relation = relation;
    this.source = source;
  }

  public void run() {
    try {
      while (true) {
        boolean alreadyComplete;
        final ImageDataTask task;
        synchronized (this) {
          if (pending.isEmpty()) {
            break;
          }
          task = pending.remove(0);
          alreadyComplete = completed.contains(task.key);
          current = task;
          // Resetting to 0 makes the new current get compared against every queued request.
          scanStart = 0;
        }
        try {
          // A false result means the task was cancelled. Nothing is fetched, but if its key is
          // already complete, its queued neighbours are still checked.
          boolean skip = !task.begin();
          if (!alreadyComplete && !skip) {
            alreadyComplete = fetch(task.key, true);

            source.flush();
          }
          synchronized (this) {
            if (!skip) {
              // This advances current, not task. enqueue may have swapped in a newer task with the
              // same key, and that one must still be told the data arrived.
              current.advance();
              completeRelated(task, alreadyComplete);
              task.finish();
              current.finish();
            } else if (alreadyComplete) {
              completeRelated(task, alreadyComplete);
            }
            current = null;
          }
        } catch (Throwable e) {
          if (logger.isDebugEnabled()) {
            logger.debug("Error while retrieving image data", e);
          }
          synchronized (this) {
            current = null;
          }
          task.fail(e);
        }
      }
    } finally {
      // Cleared so that the next enqueue submits a new run, unless requests are still pending, in
      // which case a new run is submitted here.
      boolean resubmit;
      synchronized (this) {
        resubmit = !pending.isEmpty();
        running = resubmit;
      }
      if (resubmit) {
        executor.submit(this);
      }
    }
  }

  /*
   * Must be called while holding the lock on this.
   */
  private void completeRelated(ImageDataTask task, boolean alreadyComplete) {
    // Only requests at or after scanStart are checked. Afterwards scanStart is the list size, or
    // the index of the earliest removed request, where the next call resumes.
    if (pending.size() == scanStart) {
      return;
    }
    TileRequest key = task.key;
    ListIterator<ImageDataTask> iter = pending.listIterator(scanStart);
    scanStart = pending.size();
    while (iter.hasNext()) {
      int idx = iter.nextIndex();
      ImageDataTask sub = iter.next();
      // Cancelled requests stay queued; run() later drops them because begin() returns false.
      if (sub.isCancelled()) {
        continue;
      }
      TileRequest k = sub.key;
      if (!relation.overlaps(key, k)) {
        continue;
      }

      // A neighbour counts as fully served only when the current data is complete and its region
      // contains the neighbour's region.
      boolean s = alreadyComplete && relation.contains(key, k);
      // If request "sub" is also fully satisfied then 
      // then we can remove it from the queue.
      if (s) {
        boolean added = completed.add(k);
        if (logger.isDebugEnabled()) {
          logger.debug("Also completed image data " + k + " (was " + (added ? "not" : "already") + " complete)");
        }
      }

      // A neighbour stays queued while its listener wants more data and it is not fully served.
      // Otherwise it is finished and removed.
      if (sub.advance() && !s) {
        continue;
      }

      // Removes the sub-task because it is no longer required.
      sub.finish();
      iter.remove();
      scanStart = Math.min(idx, scanStart);
    }
  }

  /**
   * Non-positive statuses are ignored. Passing false means this path never marks any request
   * complete.
   */
  public synchronized void onDataReceived(int status) {
    if (status <= 0) {
      return;
    }
    if (current != null) {
      current.advance();
      completeRelated(current, false);
    }
  }

  /**
   * Keys cleared here are fetched again on their next request.
   */
  public synchronized void clearCompleted() {
    completed.clear();
  }

  /**
   * Reads on the caller's thread and bypasses the queue entirely.
   */
  public void retrieve(TileRequest key) throws IOException {
    boolean alreadyComplete = false;
    synchronized (this) {
      alreadyComplete = completed.contains(key);
    }

    // Fully already in cache?
    if (!alreadyComplete) {
      fetch(key, true);
    }
  }

  /**
   * Returns true when the key is already complete; then no task is created and the listener gets
   * no task.
   */
  public boolean enqueue(TileRequest key, ImageDataListener listener) {
    boolean completed;
    boolean scheduleExecution = false;
    synchronized (this) {
      completed = this.completed.contains(key);
      if (!completed) {
        // Queue a request on this cache.
        ImageDataTask task = new ImageDataTask(key, listener);
        listener.setTask(task);
        // A finished current with the same key is replaced rather than queued, so the pending
        // advance in run() reaches the new listener.
        if (current != null && current.key.equals(key) && current.isDone()) {
          current = task;
        } else {
          pending.add(task);

          if (!running) {
            scheduleExecution = true;
            running = true;
          }
        }
      }
    }
    // Schedule the queued data request execution.
    if (scheduleExecution) {
      // Submitted outside the lock; the running flag ensures at most one run() is scheduled.
      executor.submit(this);
    }
    return completed;
  }

  private boolean fetch(TileRequest key, boolean force) throws IOException {
    if (logger.isDebugEnabled()) {
      logger.debug("Retrieving image data " + key);
    }
    boolean completed = source.readRegion(key.lowerBound, key.upperBound, key.x, key.y, key.width, key.height, force);

    if (completed) {
      if (logger.isDebugEnabled()) {
        logger.debug("Got complete image data " + key);
      }
      synchronized (this) {
        // Only complete reads are remembered; partial reads are fetched again.
        this.completed.add(key);
      }
    }
    return completed;
  }

  @SuppressWarnings({"unchecked"})
  public void close() {
    // Lets a run in progress finish. Only queued requests are cancelled, and cancel(false) has no
    // effect on one already begun.
    executor.shutdown();
    ArrayList<ImageDataTask> tasks;
    synchronized (this) {
      completed.clear();
      tasks = new ArrayList<ImageDataTask>(pending);
      pending.clear();
      scanStart = 0;
    }
    for (ImageDataTask task : tasks) {
      task.cancel(false);
    }
  }

}
