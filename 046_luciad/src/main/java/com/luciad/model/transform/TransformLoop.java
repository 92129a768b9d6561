package com.luciad.model.transform;

import com.luciad.internal.model.transform.FilterSource;
import com.luciad.internal.model.transform.ModelTransformerWorkerDelegate;
import com.luciad.internal.model.transform.Snapshot;
import com.luciad.util.lock.LockHandle;
import com.luciad.util.lock.Locks;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One transform pass, bound to the version, revision and generation captured when it was
 * scheduled; it repeats collect, memento and apply until a memento reports no changes or
 * shouldAbort says stop.
 */
class TransformLoop implements Runnable {

  final ModelTransformer state;
  final FilterSource source;
  final ModelTransformerWorkerDelegate transformer;
  final long version;
  final long revision;
  final long generation;

  TransformLoop(ModelTransformer state, FilterSource source, ModelTransformerWorkerDelegate transformer, long version, long revision, long generation) {
    this.state = state;
    this.source = source;
    this.transformer = transformer;
    this.version = version;
    this.revision = revision;
    this.generation = generation;
  }

  /**
   * Collects the original objects, transforms them and applies the result until no changes remain.
   */
  public void run() {
    try {
      transformAndApply();
    }
    catch (Throwable t) {
      ModelTransformer.LOG.error("Error occurred in model transformation", t);
      // Rethrown after logging so the failure still reaches the executing thread.
      throw t;
    }
  }

  private void transformAndApply() {
    boolean complete = false;
    while (!complete) {
      // check whether we should abort the loop
      if (shouldAbort()) return;

      // add matching objects to list
      List list = new ArrayList();
      // With a layer filter the collection runs as a CollectTask through invokeUpdate; without one
      // every element is copied here under the original model's read lock.
      if (source != null && source.getLayer() != null && source.getLayer().getLayerFilter() != null) {
        state.invokeUpdate(new CollectTask(this, list));
      }
      else {
        try (LockHandle filterLock = Locks.readLock(state.originalModel)) {
          // check whether we should abort the loop
          if (shouldAbort()) return;
          // add all objects to list
          Enumeration enumeration = state.originalModel.elements();
          while (enumeration.hasMoreElements()) {
            list.add(enumeration.nextElement());
          }
        }
      }

      // check whether we should abort the loop
      if (shouldAbort()) return;

      // create memento
      Snapshot snap;
      // Read locks go state.lock first, then originalModel, the same order TransformChangeListener
      // uses for its write and read locks.
      try (LockHandle stateLock = Locks.readLock(state.lock);
           LockHandle modelLock = Locks.readLock(state.originalModel)) {
        // check whether we should abort the loop
        if (shouldAbort()) return;
        // create memento
        snap = transformer.createMemento(state.originalModel, list, state.targetModel, source);
      }

      // check whether the memento is valid
      if (snap == null) return;

      // exit when memento does not contain changes
      complete = !snap.hasChanges();

      // check whether we should abort the loop
      if (shouldAbort()) return;

      // schedule apply task
      state.invokeUpdate(new ApplyTask(this, snap));
    }
  }

  /**
   * Unsettled state never aborts. Settled, active, current, revision-matched and within 250 ms of
   * the last apply: throttle, then abort. Otherwise abort only for a superseded generation whose
   * revision differs or whose last apply is under 1.5 s old.
   */
  final boolean shouldAbort() {
    if (!isSettled()) {
      // conditions not ok, continue in any case
      return false;
    }

    if (state.active.get() && isCurrentGeneration() && isRecent() && isRevisionMatched()) {
      // abort and throttle when the last apply happened within the delay
      throttle();
      return true;
    }

    // abort when this is not the current transform request, unless the revisions match and the last apply is stale
    return !isCurrentGeneration() && (!isRevisionMatched() || !isStale());
  }

  private boolean isCurrentGeneration() {
    return state.requestCounter.get() == generation;
  }

  private boolean isSettled() {
    return state.sequenceB.get() == state.lastSequence.get();
  }

  private boolean isRevisionMatched() {
    return state.sequenceC.get() == state.changeCount.get();
  }

  private boolean isStale() {
    // 1500000000 ns is 1.5 s since the last apply.
    return System.nanoTime() - state.sequenceA.get() > 1500000000L;
  }

  private boolean isRecent() {
    // 250000000 ns is 250 ms since the last apply.
    return System.nanoTime() - state.sequenceA.get() < 250000000L;
  }

  private void throttle() {
    // wait until the delay since the last apply has passed, then trigger an update
    long duration = TimeUnit.MILLISECONDS.convert(System.nanoTime() - state.sequenceA.get(), TimeUnit.NANOSECONDS);
    long target = TimeUnit.MILLISECONDS.convert(250000000L, TimeUnit.NANOSECONDS);
    if (duration < target) {
      try {
        Thread.sleep(target - duration);
      }
      catch (InterruptedException e) {
        return;
      }
      finally {
        // Runs after the sleep ends or is interrupted, but only when the delay had not yet passed.
        state.update();
      }
    }
  }
}
