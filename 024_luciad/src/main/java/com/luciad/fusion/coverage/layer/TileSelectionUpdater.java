/*
 * Keeps a tile store model's tile selection in step with a view and throttles how often it is
 * recomputed. onLayerChanged feeds the view's references and scale to updateSelection and, when
 * anything changed, schedules a ThrottledTask that calls run. run keeps postponing while changes
 * arrive during a running update, but only until one second after the first change, and then calls
 * updateTiles. updateTiles takes a sequence number and selects tiles outside the model lock. It
 * applies them under the model write lock only if no newer sequence was applied first.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.internal.view.support.concurrent.task.ThrottledTask;
import com.luciad.internal.view.support.context.ViewContext;
import com.luciad.util.locking.LockHandle;
import com.luciad.util.locking.ModelLocks;
import com.luciad.view.lightspeed.LightspeedView;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class TileSelectionUpdater implements Runnable {

  private final LightspeedView layer;
  private final TileStoreModel target;
  final TileStoreLayer owner;

  /**
   * Both start as the updater itself, so the first comparison in updateSelection with another
   * value counts as a change.
   */
  private Object referenceKey = this;
  private Object referenceExtra = this;
  /**
   * Starts at 1, so a first scale of exactly 1 is not by itself a change.
   */
  private double tolerance = 1;
  /**
   * Numbers handed out per update run; appliedSequence holds the highest one actually written, so
   * slower, older runs are dropped.
   */
  private final AtomicInteger sequence = new AtomicInteger();
  private final AtomicInteger appliedSequence = new AtomicInteger();
  private final Object lock = new Object();
  private final ThrottledTask updateTask;

  // State when an update is pending
  private volatile boolean pending = false;
  /**
   * -1 means no postponement window is open; run resets it after each real update.
   */
  private volatile long deadline = -1;

  public TileSelectionUpdater(TileStoreLayer owner, LightspeedView layer, TileStoreModel target) {
    this.owner = owner;
    this.layer = layer;
    this.target = target;
    this.updateTask = new ThrottledTask(this, this, layer, 20, "Update fusion tile selection", true);
    this.updateTask.setActive(true);
  }

  public LightspeedView getLayer() {
    return layer;
  }

  final TileStoreModel getTarget() {
    return target;
  }

  public void onLayerChanged(LightspeedView factory, LightspeedView type) {
    if (updateSelection(factory.getViewState().getReference(),
                        (type != null ? type.getViewState().getReference() : null),
                        factory.getViewState().getScale())) {

      // A change that arrives while the task runs makes it reschedule itself
      if (updateTask.isRunning()) {
        pending = true;
      }
      // Start the deadline after which a pending update is no longer postponed
      if (deadline < 0) {
        // Set only at the first change of a burst, so later changes cannot push the update further
        // out.
        deadline = System.currentTimeMillis() + 1000;
      }
      updateTask.schedule();
    }
  }

  @Override
  public void run() {
    // Example: a change at t=0 sets the deadline to 1000; while runs keep finding pending true
    // they reschedule, and the first run after t=1000 updates regardless.
    if (!pending || System.currentTimeMillis() > deadline) {
      if (TileStoreLayer.LOGGER.isTraceEnabled()) {
        TileStoreLayer.LOGGER.trace("Update tile selection for " + owner + (pending ? " (deadline reached)" : ""));
      }
      deadline = -1;
      updateTiles();
    } else {
      updateTask.schedule();
    }
    pending = false;
  }

  public synchronized boolean updateSelection(Object selectionPoint, Object reference, double tolerance) {
    boolean result = false;
    if (this.tolerance != tolerance) {
      this.tolerance = tolerance;
      result = true;
    }
    if (!referenceKey.equals(selectionPoint)) {
      this.referenceKey = selectionPoint;
      result = true;
    }
    // A null reference never counts as a change and leaves the stored one in place.
    if (reference != null && !referenceExtra.equals(reference)) {
      this.referenceExtra = reference;
      result = true;
    }
    return result;
  }

  public int nextSequence() {
    return sequence.incrementAndGet();
  }

  public synchronized boolean advanceTo(int seq) {
    // Only moves forward. Example: with 5 applied, advanceTo(4) returns false and advanceTo(6)
    // records 6.
    if (appliedSequence.get() < seq) {
      appliedSequence.set(seq);
      return true;
    }
    return false;
  }

  public Object getLock() {
    return lock;
  }

  public void updateTiles() {
    TileSelectionUpdater updater = this;
    int id = 0;

    LightspeedView layer = updater.getLayer();
    ViewContext context;
    int seq;
    // Context and sequence are taken together, so a higher number always belongs to a later view
    // context.
    synchronized (updater.getLock()) {
      context = ViewContext.create(owner, layer);
      seq = updater.nextSequence();
    }
    TileStoreModel out = updater.getTarget();

    TileSelector selector = new TileSelector(owner.detailLevel);
    // Tile selection runs without holding the model lock or the updater lock.
    Set tileIterator = selector.getTiles(context);

    try (LockHandle ignored = ModelLocks.writeLock(out)) {
      synchronized (updater.getLock()) {
        // Skips writing when a newer run has already applied its tiles.
        if (updater.advanceTo(seq)) {
          out.updateTiles(tileIterator);
        }
      }
    } finally {
      // Fires collected changes even when the write was skipped or updateTiles threw.
      out.fireCollectedModelChanges();
    }
  }
}
