package com.luciad.internal.imaging.engine.opencl;

import com.luciad.image.ImageProcessor;
import com.luciad.internal.util.async.Callback;
import com.luciad.internal.util.async.Futures;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

//requests values and serves them from the cache
//also blocks duplicate requests
public abstract class AsyncCache<K, V> {
  static final Logger logger = LoggerFactory.getLogger(ImageProcessor.class);

  //executor used for processing requests
  private final ExecutorService executor;
  private boolean closed;
  //keep track of pending requests
  private final Map pending;

  protected AsyncCache(ExecutorService executor) {
    this.executor = executor;
    pending = new HashMap();
  }

  protected abstract V findCached(K request);

  protected abstract void cacheValue(K request, V result);

  protected abstract V compute(K request);

  /**
   * The lookup and pending registration share one lock, so concurrent requests for a key share one
   * computation. Listener calls and task submission happen outside the lock.
   */
  public Future requestValue(K request, Callback<V> listener) {
    V latestFound = null;

    PendingRequest pendingListeners = null;
    PendingRequest newPending = null;
    Future future;

    synchronized (this) {
      latestFound = findCached(request);
      if (latestFound != null) {
        future = Futures.completed();
      } else {
        //see if we have already a request going
        pendingListeners = (PendingRequest)this.pending.get(request);
        if (pendingListeners == null) {
          pendingListeners = new PendingRequest(this, request);
          newPending = pendingListeners;
          pending.put(request, pendingListeners);
        }

        //add ourselves to the pending callback list
        //either to the newly created list or existing list
        future = pendingListeners.addCallback(listener);
      }
    }

    //notify listener if we found the value in the cache
    if (latestFound != null) {
      // Cache hits call the listener synchronously, before this method returns.
      listener.onResult(latestFound);
    }

    //start actual load if we have no pending request
    if (newPending != null) {
      // Only the caller that created the pending entry submits the task; later callers only attach
      // callbacks.
      newPending.setFuture(submitTask(request, newPending, this.executor));
    }

    return future;
  }

  /**
   * Hook for subclasses to choose how the pending task is scheduled.
   */
  protected Future<?> submitTask(K request, Runnable task, ExecutorService executorService) {
    return executorService.submit(task);
  }

  private synchronized Object finish(PendingRequest task, Object value) {
    // After close, results are no longer cached, but the pending entry is still removed, so a
    // later request starts a new load.
    if (!closed) {
      //store the latest result
      cacheValue((K)task.key, (V)value);
    }
    pending.remove(task.key);
    return value;
  }

  private synchronized void removePending(PendingRequest task) {
    pending.remove(task.key);
  }

  private synchronized void removeIfDone(PendingRequest task) {
    // Keeps the entry while its task is still running, so new callers keep joining it.
    if (task.isDone()) {
      pending.remove(task.key);
    }
  }

  public synchronized void close() {
    closed = true;
  }
}
