package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.util.Disposable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Runs a series of tasks in the background, but ensures that tasks for the same view are queued and only one
 * task per view is run at any one time.
 */
public abstract class KeyedWorkerManager<T> implements Disposable {
  final static Logger logger = LoggerFactory.getLogger(KeyedWorkerManager.class);

  /**
   * pending holds at most one running worker per key, and queued at most one waiting worker per
   * key. Both are guarded by lock.
   */
  final HashMap pending;
  final HashMap queued;
  final Object lock;
  /**
   * Once true, submit, cancelFor and cancelForView do nothing.
   */
  boolean disposed;

  public KeyedWorkerManager() {
    this.pending = new HashMap();
    this.queued = new HashMap();
    this.lock = new Object();
    this.disposed = false;
  }

  /**
   * Adds the given calculation to the queue. It will eventually be run,
   * in the order in which it is submitted, unless it is canceled or superseded
   * only a single work for a key is executed simultaneously.
   * The consumer will be called on the EDT thread.
   * @param calculation the calculation. Checks for requested cancellation periodically
   *                    through the given {@link CancelCheck}.
   *                    It will not be called concurrently with any other calculation or consumer
   *                    for the same `key`.
   * @param consumer the consumer for the calculation results. Will be called on the EDT.
   *                 For for the same `key` and the same `calculation` it will only be called
   *                 if the `calculation` is not canceled.
   *                 It will not be called concurrently with any other calculation or consumer
   *                 for the same `key`.
   * @param <V> The input parameter of the consumer, the return type of the calculation. If
   *            the calculation needs multiple results, all results must be wrapped in a single
   *            object of type V.
   */
  public <V> void submit(T key, Function<CancelCheck, V> calculation, Consumer<V> consumer) {
    Preconditions.checkEventDispatchThread();
    if (disposed) {
      return;
    }
    boolean start = false;
    CalculationWorker worker = new CalculationWorker(this, key, calculation, consumer);
    //Multithreading. Ensures that the submitted workers will be queued,
    //but avoids executing two workers for same layer at the same time.
    //Also, ensures that he final result is the one of the worker last submitted.
    synchronized (lock) {
      // With no running worker for the key, this one starts now. Otherwise it replaces the waiting
      // worker, which is canceled, so the last submission wins.
      if (pending.get(key) == null) {
        pending.put(key, worker);
        start = true;
      } else {
        CalculationWorker prev = (CalculationWorker) queued.remove(key);
        queued.put(key, worker);
        if (prev != null) {
          prev.cancel(true);
        }
      }
    }
    // Executed outside the lock. disposed is checked again after the lock is released.
    if (start && !disposed) {
      worker.execute();
    }
  }

  @Override
  public void dispose() {
    Preconditions.checkEventDispatchThread();
    disposed = true;
    cancelAll();
  }

  /**
   * Cancels and removes all pending and queued work.
   */
  public void cancelAll() {
    Preconditions.checkEventDispatchThread();
    ArrayList work;
    ArrayList backlog;
    synchronized (lock) {
      // Snapshots are taken, so the maps may change while the workers are being canceled.
      work = new ArrayList(pending.values());
      backlog = new ArrayList(queued.values());
    }
    //Code below must be outside 'synchronized' blocks
    //to avoid race conditions with the done() implementation in CalculationWorker.
    work.forEach(o -> ((CalculationWorker) o).cancel(true));
    backlog.forEach(o -> ((CalculationWorker) o).cancel(true));
  }

  /**
   * Cancels and removes all pending and queued work targeting the given view.
   */
  public void cancelForView(ILcdLayer view) {
    Preconditions.checkEventDispatchThread();
    if (!disposed) {
      //the order matters: must cancel and remove the queued work first
      cancelMatching(view, queued);
      cancelMatching(view, pending);
    }
  }

  /**
   * Cancels and removes any pending and queued work for the given object
   */
  public void cancelFor(T source) {
    Preconditions.checkEventDispatchThread();
    if (!disposed) {
      //the order matters: must cancel and remove the queued work first
      cancelKey(source, queued);
      cancelKey(source, pending);
    }
  }

  /**
   * The view must not be null. Matching workers are canceled under the lock; the map itself is not
   * changed here.
   */
  private void cancelMatching(ILcdLayer view, HashMap map) {
    synchronized (lock) {
      Collection keysToRemove = new ArrayList();
      for (Object sourceBeingProcessed : map.keySet()) {
        if (view.equals(layerOf((T) sourceBeingProcessed))) {
          keysToRemove.add(sourceBeingProcessed);
        }
      }
      for (Object key : keysToRemove) {
        ((CalculationWorker) map.get(key)).cancel(true);
      }
    }
  }

  private void cancelKey(Object source, HashMap map) {
    synchronized (lock) {
      if (map.containsKey(source)) {
        ((CalculationWorker) map.get(source)).cancel(true);
      }
    }
  }

  /**
   * Used by cancelForView to match keys against a layer.
   */
  protected abstract ILcdLayer layerOf(T key);

  /**
   * Used by hasPendingFor to match keys against a view.
   */
  protected abstract ILcdView viewOf(T key);

  /**
   * Counts only running workers, not queued ones. Unlike the other public methods, this does not
   * require the EDT.
   */
  public boolean hasPendingFor(ILspView aLightspeedView) {
    synchronized (lock) {
      return pending.keySet().stream().anyMatch(it -> Objects.equals(aLightspeedView, viewOf((T) it)));
    }
  }
}
