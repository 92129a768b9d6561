/*
 * Holds one layer's paint groups and decides when they must be rebuilt. updateBounds replaces the
 * current PaintState2 when it is missing, invisible, stale, model-changed or invalidated, then
 * schedules PaintUpdateTask, which builds a PaintGroupUpdate through createUpdate and hands it
 * back to commitUpdate. paintLock guards the state and flags, objectsLock guards the group
 * contents, and where both are held objectsLock is taken first. After dispose nothing more is
 * scheduled, and a late update is disposed instead of committed.
 */
package com.luciad.internal.view.grouping;

import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupSet;

/**
 * Synchronizes access to the paint groups and schedules their updates when the paint state changes.
 */
class PaintGroupController {

  /**
   * Guards currentState, the modelChanged and invalidated tokens, and disposed.
   */
  private final Object paintLock;
  /**
   * Package-visible so SelectionUpdateTask can edit the groups under the same lock as updates and
   * commits.
   */
  final Object objectsLock;

  /**
   * Null until the first updateBounds; while it is null, scheduleUpdate does nothing.
   */
  private PaintState2 currentState;

  private final PaintUpdateTask updater;

  /**
   * One-shot token set by markModelChanged and cleared when consumeModelChanged reads it.
   */
  private boolean modelChanged;

  /**
   * One-shot token set by invalidate and cleared when consumeInvalidated reads it.
   */
  private boolean invalidated;

  final PaintGroup3 paintGroups;
  private final PaintStateRegistry painterMap;

  private boolean disposed;
  final AbstractLayerPainter owner;

  public PaintGroupController(AbstractLayerPainter owner, ILspView view) {
    this.owner = owner;
    // Each controller owns private lock objects.
    this.paintLock = new Object();
    this.objectsLock = new Object();
    this.currentState = null;
    this.modelChanged = false;
    this.invalidated = false;

    updater = new PaintUpdateTask(owner, this);
    painterMap = new PaintStateRegistry();
    paintGroups = new PaintGroup3(owner.layer, view, painterMap);
  }

  public PaintGroupUpdate createUpdate() {
    synchronized (objectsLock) {
      return paintGroups.editUnfiltered();
    }
  }

  public void updateBounds(ILcdBounds bounds) {
    boolean newState = false;
    synchronized (paintLock) {
      // The checks short-circuit, so the two tokens are consumed only when every earlier check is
      // false; for example, with a null state neither token is cleared and both stay set for a
      // later call.
      if (currentState == null || !currentState.visible || owner.isStaleFor(owner.view, bounds, currentState, consumeModelChanged()) || consumeInvalidated()) {
        currentState = new PaintState2(owner.getView().getXYZWorldReference(),
                                       owner.getView().getViewXYZWorldTransformation().getIdentifier(),
                                       ViewScaleUtils.getSafeCanvasScale(owner.getView()),
                                       bounds);
        newState = true;
      }
    }
    // A new paint state requires a new update.
    if (newState) {
      // Called after paintLock is released; scheduleUpdate takes the lock again itself.
      scheduleUpdate();
    }
  }

  public void invalidate() {
    // The next paint will need to be dirty
    synchronized (paintLock) {
      invalidated = true;
    }
    // Mark a new update to be scheduled
    scheduleUpdate();
  }

  public boolean consumeInvalidated() {
    synchronized (paintLock) {
      boolean got = invalidated;
      // consume token
      invalidated = false;
      return got;
    }
  }

  public void clearState() {
    synchronized (paintLock) {
      if (disposed || (currentState != null && !currentState.visible)) {
        return;
      }
      // signal to next paint that we need to be dirty
      currentState = PaintState2.EMPTY;
    }
    // Mark a new update to be scheduled
    scheduleUpdate();
  }

  public void scheduleUpdate() {
    synchronized (paintLock) {
      // Before the first updateBounds there is no state to paint for, so invalidations and clears
      // only set fields and no task runs.
      if (disposed || currentState == null) {
        return;
      }
    }
    updater.schedule();
  }

  public void commitUpdate(PaintGroupUpdate context) {
    synchronized (objectsLock) {
      synchronized (paintLock) {
        // Tested while both locks are held, so dispose cannot run between this check and the
        // commit.
        if (disposed) {
          // Clean up if no longer necessary.
          context.dispose();
          return;
        }
      }
      context.commit();
    }
  }

  public void dispose() {
    synchronized (objectsLock) {
      synchronized (paintLock) {
        disposed = true;
      }
      // Groups are cleared while objectsLock is still held, so no commit can add to them
      // afterwards.
      paintGroups.removeAll();
    }
    // The update task is told to stop only after both locks are released.
    updater.dispose();
  }

  public void markModelChanged() {
    // Temporarily store the desire to update due to a model change
    synchronized (paintLock) {
      modelChanged = true;
    }
  }

  public boolean consumeModelChanged() {
    synchronized (paintLock) {
      boolean got = modelChanged;
      // consume the token
      modelChanged = false;
      return got;
    }
  }

  public boolean isIdle() {
    // Returns whatever the update task reports; no lock is taken here.
    return updater.isIdle();
  }

  public PaintGroup lookupPaintGroup(Object symbol, TLspPaintState labels) {
    // Reads the registry shared with paintGroups at construction.
    return painterMap.getEntry(symbol, labels);
  }

  public PaintGroup getPaintGroup(TLspPaintState labels) {
    return paintGroups.getKeyFor(labels);
  }

  public boolean removePaintGroup(PaintGroup paintGroup) {
    return paintGroups.ownsKey(paintGroup);
  }

  public PaintGroupSet getPainterCache() {
    return paintGroups.getFilteredDataSource();
  }

  public boolean isDisposed() {
    synchronized (paintLock) {
      return disposed;
    }
  }

  public void removeAllPainters() {
    synchronized (objectsLock) {
      paintGroups.removeAll();
    }
  }

  public PaintState2 getState() {
    synchronized (paintLock) {
      return currentState;
    }
  }
}
