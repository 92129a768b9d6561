package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.util.concurrent.ILinCallback;
import com.luciad.internal.fusion.util.TLinDoneFuture;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * <p>Generic class that provides asynchronous caching and loading of data.</p>
 *
 * <p>This class makes sure the same data is only loaded once at a time.</p>
 *
 * <p>Loading happens asynchronously on the given executor.</p>
 */
public abstract class AsyncLoadingCache<K, V> {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdImagingEngine.class);

  /* Executor that loads the requested data */
  private final ExecutorService executor;
  /**
   * Loads in flight, keyed by data key. There is at most one task per key, removed when its load
   * finishes or fails, or when it is cancelled while unused. Guarded by this.
   */
  private final Map<K, LoadTask> tasks;
  /**
   * Once set, finished loads still reach their callbacks but are no longer stored.
   */
  private boolean closed;

  protected AsyncLoadingCache(ExecutorService aExecutorService) {
    this.executor = aExecutorService;
    this.tasks = new HashMap<K, LoadTask>();
  }

  /**
   * Returns the value for the given key from cache, or <code>null</code> if this value is not in the cache.
   */
  protected abstract V getCached(K key);

  /**
   * Puts the given value associated with the given key in the cache.
   */
  protected abstract void storeInCache(K key, V value);

  /**
   * Loads data for the given key synchronously.
   */
  protected abstract V loadData(K key);

  /**
   * Requests data for the given key. The data may be delivered synchronously (i.e. while this method call) or asynchronously
   * (i.e. later) to the given callback.
   * <p>
   * The returned {@link Future} can be used to cancel a request, e.g. if the result is no longer needed because another result
   * was handled. Do not rely on the Future to know if data was loaded, check if the callback's done method was immediately called.
   * </p>
   *
   * @param aKey     A unique identifier for the data. This is also passed into the load method.
   * @param aCacheCallback A callback that will be notified when the data is available, or if the request fails.
   * @return A future that represents the request. You can use this to cancel a request that you are no longer interested in.
   */
  public Future request(final K aKey, final ILinCallback<V> aCacheCallback) {
    LoadTask taskToSubmit = null;
    final V valueToReturn;
    final Future future;
    // The cache check and task registration happen under one lock, so concurrent requests for the
    // same key share a single load.
    synchronized (this) {
      V cached = getCached(aKey);
      if (cached != null) {
        valueToReturn = cached;
        future = TLinDoneFuture.getInstance();
      } else {
        valueToReturn = null;

        LoadTask loadTask = tasks.get(aKey);

        if (loadTask == null) {
          taskToSubmit = loadTask = new LoadTask(aKey);
          tasks.put(aKey, loadTask);
        }

        future = loadTask.addCallback(aCacheCallback);
      }
    }

    // A cached value goes to the callback on the caller's thread, outside the lock.
    if (valueToReturn != null) {
      aCacheCallback.done(valueToReturn);
    }

    // The task is submitted outside the lock, and its executor future is attached only after
    // submit returns.
    if (taskToSubmit != null) {
      taskToSubmit.setFuture(submit(aKey, taskToSubmit, executor));
    }

    return future;
  }

  /**
   * Subclasses can override this to choose how the task is run.
   */
  protected Future<?> submit(K aKey, Runnable aRunnable, ExecutorService aExecutorService) {
    return aExecutorService.submit(aRunnable);
  }

  /**
   * Stores the loaded data and removes the load task.
   */
  private synchronized V finishLoad(LoadTask aLoadTask, V aData) {
    // Storing and removing happen under one lock, so a request finds either the cached value or
    // the running task, never neither.
    if (!closed) {
      storeInCache(aLoadTask.key, aData);
    }
    tasks.remove(aLoadTask.key);
    return aData;
  }

  private synchronized void removeTask(LoadTask aLoadTask) {
    tasks.remove(aLoadTask.key);
  }

  private synchronized void removeIfUnused(LoadTask aLoadTask) {
    // The task leaves the map only if no callbacks remain and its executor future could still be
    // cancelled. Otherwise it stays until its load ends.
    if (aLoadTask.cancelIfUnused()) {
      tasks.remove(aLoadTask.key);
    }
  }

  public synchronized void shutdown() {
    this.closed = true;
  }

  private class LoadTask implements Runnable {

    private final K key;
    private List<CallbackFuture> callbacks = new ArrayList<CallbackFuture>(4);
    private Future future;

    private LoadTask(K aKey) {
      key = aKey;
    }

    public void setFuture(Future aFuture) {
      future = aFuture;
    }

    @Override
    public void run() {
      try {
        V data;

        // Only failures of loadData reach the callbacks through threw; errors from storing or from
        // callbacks are logged below.
        try {
          data = loadData(key);
        } catch (RuntimeException e) {
          fail(e);
          return;
        } catch (Error e) {
          fail(e);
          return;
        }

        finishLoad(this, data);

        // Callbacks are taken after the task has left the map, so no new callback can join and
        // each one is called at most once.
        for (CallbackFuture callback : takeCallbacks()) {
          callback.done(data);
        }
      } catch (Throwable t) {
        // Log errors from storing the data or from the callbacks
        sLogger.error("Uncaught error while loading data for [" + key + "]", t);
      }
    }

    private void fail(Throwable aThrowable) {
      removeTask(this);

      for (CallbackFuture callback : takeCallbacks()) {
        callback.threw(aThrowable);
      }
    }

    private synchronized List<CallbackFuture> takeCallbacks() {
      List<CallbackFuture> result = callbacks;
      // Swapped for an empty list, so callbacks are delivered once and later removals find
      // nothing.
      callbacks = Collections.emptyList();
      return result;
    }

    public synchronized Future addCallback(ILinCallback<V> aCallback) {
      CallbackFuture callbackFuture = new CallbackFuture(aCallback);
      callbacks.add(callbackFuture);
      return callbackFuture;
    }

    private void removeCallback(CallbackFuture aCallbackFuture) {
      boolean tryCancelTask;
      synchronized (this) {
        callbacks.remove(aCallbackFuture);
        tryCancelTask = hasNoCallbacks();
      }
      if (tryCancelTask) {
        removeIfUnused(this);
      }
    }

    public synchronized boolean cancelIfUnused() {
      // Cancels without interrupting; returns false once the load has started or finished.
      return hasNoCallbacks() && future.cancel(false);
    }

    public synchronized boolean hasNoCallbacks() {
      return callbacks.isEmpty();
    }

    ////////////////////////////////////////////////////////////////////////
    // Inner classes

    private class CallbackFuture implements Future {
      private final ILinCallback<V> callback;
      private boolean done;
      private boolean cancelled;

      public CallbackFuture(ILinCallback<V> aCallback) {
        this.callback = aCallback;
      }

      // Callback
      public void done(V aData) {
        synchronized (this) {
          // One flag serves done, threw and cancel, so the callback sees at most one outcome.
          if (done) {
            return; // Already called
          }
          done = true;
        }
        callback.done(aData);
      }

      // Callback
      public void threw(Throwable aThrowable) {
        synchronized (this) {
          if (done) {
            return; // Already called
          }
          done = true;
        }
        callback.threw(aThrowable);
      }

      // Future
      @Override
      public boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (this) {
          if (done) {
            // Already finished, or already cancelled
            return false;
          }
          done = true;
          cancelled = true;
        }

        // The callback is detached first, and the load itself is cancelled only when no callbacks
        // remain.
        removeCallback(this);
        callback.cancelled();
        return true;
      }

      // Future
      @Override
      synchronized public boolean isCancelled() {
        return cancelled;
      }

      // Future
      @Override
      synchronized public boolean isDone() {
        return done;
      }

      // Future
      @Override
      public Object get() throws InterruptedException, ExecutionException {
        // Results arrive only through the callback; blocking get is not supported.
        throw new UnsupportedOperationException();
      }

      // Future
      @Override
      public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        throw new UnsupportedOperationException();
      }
    }
  }
}
