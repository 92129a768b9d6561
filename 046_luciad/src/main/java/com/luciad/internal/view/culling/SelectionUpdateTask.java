/*
 * Collects selection work requested from any thread and applies it to a TileQuadTree in batches.
 * Each request sets flags under this object's lock and then calls scheduleRun, which submits at
 * most one run at a time to the view's task executor, or runs inline when no view is known. run
 * takes a snapshot of all pending state under the lock and resets it, then calls the quadtree
 * outside the lock. It ends by rescheduling itself, so that work arriving during a run is picked
 * up. view and selection are copied from the tracker when a run is scheduled and dropped once
 * nothing is pending.
 */
package com.luciad.internal.view.culling;

import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.style.StyleTarget;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.task.TaskRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;

class SelectionUpdateTask implements Runnable {

  private final TileQuadTree listener;
  private boolean needsUpdate;
  /**
   * Identifier of the view transformation last seen by onKeyChanged; null after a key clear or a
   * cache clear.
   */
  private Object currentKey;
  private ILspView view;
  private ILspLayer selection;
  /**
   * When true, the next update is passed a null context; it starts true and is set by
   * onKeyCleared.
   */
  private boolean keyReset;
  private boolean invalidated;
  private boolean cacheCleared;
  private boolean objectsPending;
  private Collection<StyleTarget> pendingObjects;
  private ALspStyleTargetProvider pendingOptions;
  private boolean hasDelta;
  /**
   * Identity-based sets holding the net additions and removals since the last run; both are null
   * when no delta is pending.
   */
  private TLcdIdentityHashSet<Object> addedObjects;
  private TLcdIdentityHashSet<Object> removedObjects;
  /**
   * Guards against submitting a second run while one is queued or running.
   */
  private boolean scheduled;
  private Future future;
  final SelectionTracker tracker;

  public SelectionUpdateTask(SelectionTracker aTracker, TileQuadTree aQuadTree) {
    tracker = aTracker;
    keyReset = true;
    listener = aQuadTree;
  }

  @Override
  public void run() {
    final AsyncLayerContext context;
    boolean cleared;
    boolean invalid;
    boolean objectsPendingNow;
    Collection<StyleTarget> selectionPendingNow = null;
    ALspStyleTargetProvider optionsPendingNow = null;
    boolean needsUpdateNow;
    boolean keyIsReset = false;
    boolean hasDeltaNow;
    TLcdIdentityHashSet<Object> tempAddedObjects = null;
    TLcdIdentityHashSet<Object> tempRemovedObjects = null;

    synchronized (this) {
      // Built from the view and selection that scheduleRun copied from the tracker.
      context = AsyncLayerContext.forLayerView(selection, view);
      cleared = cacheCleared;
      cacheCleared = false;
      invalid = invalidated;
      invalidated = false;
      objectsPendingNow = objectsPending;
      if (objectsPendingNow) {
        selectionPendingNow = pendingObjects;
        optionsPendingNow = pendingOptions;
        pendingObjects = null;
        pendingOptions = null;
        objectsPending = false;
      }
      needsUpdateNow = needsUpdate;
      if (needsUpdateNow) {
        // keyReset is read but not cleared here; it changes only through onKeyChanged or
        // onKeyCleared.
        keyIsReset = keyReset;
        needsUpdate = false;
      }
      hasDeltaNow = hasDelta;
      if (hasDeltaNow) {
        tempAddedObjects = addedObjects;
        tempRemovedObjects = removedObjects;
        removedObjects = null;
        addedObjects = null;
        hasDelta = false;
      }
    }
    // Quadtree calls run in a fixed order: clear, style targets, invalidate, update, then the
    // selection delta.
    if (cleared) {
      listener.clear(context);
    }
    if (objectsPendingNow) {
      listener.setStyleTargets(context, selectionPendingNow, optionsPendingNow);
    }
    if (invalid) {
      listener.invalidate(context);
    }
    if (needsUpdateNow) {
      // A key cleared through onKeyCleared updates with a null context instead of the current one.
      listener.update(keyIsReset ? null : context);
    }
    if (hasDeltaNow) {
      listener.updateSelection(tempAddedObjects, tempRemovedObjects, context);
    }
    synchronized (this) {
      // scheduled is reset before rescheduling, so the scheduleRun call below can submit a new run
      // if work came in during the calls above.
      scheduled = false;
      future = null;
    }
    scheduleRun();
  }

  public synchronized boolean isDone() {
    return !hasPendingWork() && !scheduled;
  }

  private boolean hasPendingWork() {
    return cacheCleared || invalidated || objectsPending || needsUpdate || hasDelta;
  }

  public void onKeyChanged(TLspContext aLayerViewRef) {
    synchronized (this) {
      Object key = aLayerViewRef.getViewXYZWorldTransformation().getIdentifier();
      // The identifier must not be null; an unchanged identifier sets no flag, and the later
      // scheduleRun then does nothing unless other work is pending.
      if (!key.equals(currentKey)) {
        currentKey = key;
        needsUpdate = true;
        keyReset = false;
      }
    }
    scheduleRun();
  }

  public void onKeyCleared() {
    synchronized (this) {
      // Does nothing unless a key was recorded, so repeated clears schedule at most one update.
      if (currentKey != null) {
        currentKey = null;
        needsUpdate = true;
        keyReset = true;
      }
    }
    scheduleRun();
  }

  public void requestUpdate(Collection<StyleTarget> aSelection, ALspStyleTargetProvider aStyleTargetProvider) {
    synchronized (this) {
      // A later request replaces any pending collection and provider rather than merging with
      // them.
      objectsPending = true;
      pendingObjects = aSelection;
      pendingOptions = aStyleTargetProvider;
      needsUpdate = true;
    }
    scheduleRun();
  }

  public void invalidate() {
    synchronized (this) {
      invalidated = true;
      needsUpdate = true;
    }
    scheduleRun();
  }

  /**
   * Drops any pending update, invalidation and delta but keeps pending style targets. Resetting
   * currentKey makes the next paint trigger an update.
   */
  public void clearCache() {
    synchronized (this) {
      currentKey = null;
      needsUpdate = false;
      hasDelta = false;
      invalidated = false;
      removedObjects = null;
      addedObjects = null;
      cacheCleared = true;
    }
    scheduleRun();
  }

  public void mergeDelta(ArrayList<Object> aAddedObjects, ArrayList<Object> aRemovedObjects) {
    synchronized (this) {
      // On the first merge the lists are copied as given, with no cancellation between them.
      if (addedObjects == null) {
        addedObjects = new TLcdIdentityHashSet<>(aAddedObjects);
        removedObjects = new TLcdIdentityHashSet<>(aRemovedObjects);
      } else {
        if (removedObjects == null) {
          removedObjects = new TLcdIdentityHashSet<>();
        }
        // An added object cancels a pending removal of that object.
        for (Object added : aAddedObjects) {
          if (!removedObjects.remove(added)) {
            addedObjects.add(added);
          }
        }
        // A removed object cancels a pending addition of that object.
        for (Object removed : aRemovedObjects) {
          if (!addedObjects.remove(removed)) {
            removedObjects.add(removed);
          }
        }
      }
      hasDelta = !addedObjects.isEmpty() || !removedObjects.isEmpty();
    }
    scheduleRun();
  }

  public List<PaintGroup> getSelectedObjects(TLspPaintState aLabelStyle) {
    synchronized (this) {
      // The quadtree is queried while holding this task's lock.
      return listener.getGroups(aLabelStyle);
    }
  }

  private void scheduleRun() {
    boolean needsScheduleRun = false;
    ILspView viewTemp = null;
    synchronized (this) {
      // Schedules only when there is work and no run is outstanding. When idle with nothing
      // pending, the view and selection references are released.
      if (hasPendingWork() && !scheduled) {
        needsScheduleRun = true;
        scheduled = true;
        // View and selection are copied from the tracker only when not already held, and they stay
        // fixed until the task goes idle.
        if (view == null) {
          view = tracker.view;
          selection = tracker.selection;
        }
        viewTemp = view;
      } else if (!hasPendingWork() && !scheduled) {
        view = null;
        selection = null;
      }
    }

    if (needsScheduleRun) {
      Future f;
      if (viewTemp == null) {
        f = null;
        // With no view, the run happens synchronously on the calling thread, and run itself
        // reschedules for any leftover work.
        run();
      } else {
        f = viewTemp.getServices().getTaskExecutor().submit(new TaskRunnable(tracker, this, true));
      }
      synchronized (this) {
        // The future is kept only if the run is still outstanding; after an inline run scheduled
        // is already false, so it stays null.
        if (scheduled) {
          future = f;
        }
      }
    }
  }

}
