package com.luciad.internal.view.grouping;

import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.executor.SyncTaskExecutor;
import com.luciad.model.ILcdModel;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.concurrent.Locks;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.task.TaskRunnable;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupChange;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupSet;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupUpdater;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsAdded;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsReplaced;
import com.luciad.view.lightspeed.layer.paintgroup.ChangeType;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Batches paint group change events for a layer and passes them on to the registered {@link PaintGroupUpdater}s.
 * <p/>
 * When synchronizing, every notified updater signals through a callback that it has applied the changes. Only
 * then is the flush cycle committed: the paint group sets of this class are replaced, and the selected and edited
 * objects of the layer are updated. While committing, the paint thread is kept from starting a new frame.
 * Events that arrive during a flush cycle are flushed after the commit.
 */
final class PaintGroup2 implements PaintGroupListener {

  static final Logger logger = LoggerFactory.getLogger(AbstractLayerPainter.class);

  /**
   * Shared by every all-removed event.
   */
  private static final PaintGroupSet emptyPaintSet = new EmptyPaintSet();

  private final ManagedPaintLayer layer;
  private final ILspView view;

  private final List<PaintGroupUpdater> listeners = new ArrayList<PaintGroupUpdater>();

  // stateLock guards the registered updaters, the pending events and updaters, and the committed paint group sets.
  private final TLinIdentityString stateLock = new TLinIdentityString("PaintGroupEventsLock");
  // flushLock guards all other state from this class. That is, essentially the state necessary for updating listeners
  final TLinIdentityString flushLock = new TLinIdentityString("PaintGroupFlushEventsLock");
  // Events that come through the onPaintEvent method. These events are then passed on to the listeners.
  // Always guarded by stateLock.
  private final List<PaintGroupsChangedEvent> pendingEvents = new ArrayList<PaintGroupsChangedEvent>();
  // Set once an event's paint executor is a SyncTaskExecutor.
  private volatile boolean syncRequired;
  // Guarded by stateLock. When true, indicates that a flush event is in progress. In the meantime, more events may arrive, which will only be flushed after this flush event has finished.
  private boolean flushing = false;
  // Keeps the paint thread in step with the flush cycles. Always guarded by stateLock.
  private PaintSyncListener paintThreadListener;
  // Keeps track of the updaters that were added or removed synchronously and still need to be notified. Always guarded by stateLock.
  private final List<PaintGroupUpdater> pendingAdds = new ArrayList<PaintGroupUpdater>();
  private final List<PaintGroupUpdater> pendingRemovals = new ArrayList<PaintGroupUpdater>();

  /**
   * Guarded by stateLock.
   */
  private boolean disposed;
  // the regular objects that are not marked as active
  private List<PaintGroup> regularPaintSets = Collections.emptyList();
  // The active objects
  private List<PaintGroup> selectedPaintSets = Collections.emptyList();
  // And the edited objects
  private List<PaintGroup> editedPaintSets = Collections.emptyList();
  // Indicates whether we're acting synchronized or not. Guarded by flushLock.
  private boolean synchronizing;
  // The identifier of the current flush cycle. Guarded by flushLock.
  private Object eventId;
  // The number of flush events we have processed. Guarded by flushLock.
  private long eventCounter;
  // Callbacks for the event id. Always guarded by flushLock.
  final Set<UpdaterCallback> pendingCallbacks = new HashSet<UpdaterCallback>();
  /**
   * Guarded by flushLock. It is reset at the start of each cycle and compared with
   * committedListeners.size() in canCommit.
   */
  int completedCallbacks = 0;

  // guarded by flushLock.
  private final List<PaintGroupUpdater> committedListeners = new ArrayList<PaintGroupUpdater>();
  /**
   * Guarded by flushLock. Filled during a flush with SELECTED and EDITED replacements; applied to
   * the layer and cleared on commit.
   */
  private final List<ObjectsReplaced> changedObjects = new ArrayList<ObjectsReplaced>();

  // The last paint group set we have received. Guarded by flushLock.
  private PaintGroupSet currentPaintSet;
  // Indicates whether we're currently committing an event cycle. Guarded by flushLock.
  private boolean committing;

  /**
   * Attached to the model in fireEvents and detached in commitEvents, only when isSynchronizing().
   */
  private final ModelSynchronizer syncGuard = new ModelSynchronizer();

  private final boolean synchronizeAllowed;

  public PaintGroup2(ManagedPaintLayer layer, ILspView view, boolean synchronizeAllowed) {
    this.layer = layer;
    this.view = view;
    this.synchronizeAllowed = synchronizeAllowed;
    // The listener starts disabled and only blocks the paint thread after
    // setPaintThreadEnabled(true).
    paintThreadListener = new PaintSyncListener(view, layer);
  }

  @Override
  public void onPaintEvent(PaintGroupsChangedEvent event) {
    // If we're using a SyncTaskExecutor, don't synchronize, as the model changes will be done on the paint thread.
    syncRequired |= event.getView().getServices().getExecutor(layer) instanceof SyncTaskExecutor;
    // Events are only queued here. They are delivered by the next flushEvents call.
    synchronized (stateLock) {
      pendingEvents.add(event);
    }
  }

  @Override
  public void onObjectsChanged(List<Object> changed) {

  }

  public void setPaintThreadEnabled(boolean enabled) {
    synchronized (stateLock) {
      if (paintThreadListener != null) {
        paintThreadListener.setEnabled(enabled);
      }
    }
  }

  public boolean isPaintThreadEnabled() {
    synchronized (stateLock) {
      return paintThreadListener != null && paintThreadListener.isEnabled();
    }
  }

  public void dispose() {
    synchronized (stateLock) {
      // Disabling first removes the painter from the view. cancel then wakes any thread waiting in
      // beginPaint or awaitCommit. paintThreadListener is null afterwards, so
      // setPaintThreadEnabled has no effect.
      paintThreadListener.setEnabled(false);
      paintThreadListener.cancel();
      paintThreadListener = null;
      disposed = true;
    }
    // Wait until a flush in progress has released the flush lock.
    synchronized (flushLock) {
    }
    // Pending events are still delivered. getActiveView now returns null, so follow-up flushes run
    // on the calling thread.
    flushEvents();
  }

  public void scheduleFlush() {
    flushOn(null);
  }

  /**
   * With a view, the flush runs later on the layer's executor. With null, it runs now on the
   * calling thread.
   */
  private void flushOn(ILspView view) {
    if (!canFlush()) {
      return;
    }
    if (view != null) {
      view.getServices().getExecutor(layer).submit(new TaskRunnable(layer, new FlushTask(this), false));
    } else {
      flushEvents();
    }
  }

  /**
   * Starts one flush cycle: takes all pending work, notifies the updaters and, through fireEvents,
   * commits. Locks are taken as flushLock then stateLock, the same order as in commitEvents.
   */
  final void flushEvents() {
    if (!canFlush()) {
      return;
    }
    List<PaintGroupsChangedEvent> changes = Collections.emptyList();
    List<PaintGroupUpdater> changedListeners = Collections.emptyList();
    List<PaintGroupsChangedEvent> removalChanges = Collections.emptyList();
    List<PaintGroupUpdater> addedListeners = Collections.emptyList();
    List<PaintGroupsChangedEvent> simpleChanges = Collections.emptyList();
    List<PaintGroupUpdater> removedListeners = Collections.emptyList();
    boolean change;
    boolean sync;
    // Compute the updates, updaters, and whether we should perform them synchronously.
    synchronized (flushLock) {
      // eventId stays non-null from the start of a cycle until its commit, so at most one cycle is
      // ever in flight.
      if (eventId != null) {
        return; // Already processing.
      }
      synchronized (stateLock) {
        if (pendingEvents.isEmpty() && pendingAdds.isEmpty() && pendingRemovals.isEmpty()) {
          return; // No reason to process.
        }
        // pendingAdds holds updaters passed to removeListener synchronously. They get one event
        // removing all groups of the current set.
        if (!pendingAdds.isEmpty()) {
          // This is empty when there is no current set or it has no groups. In that case the
          // updater is not notified at all.
          removalChanges = createRemovalEvents();
          if (!removalChanges.isEmpty()) {
            // Only notify these updaters if there is something to remove.
            addedListeners = new ArrayList<PaintGroupUpdater>(pendingAdds);
          }
          pendingAdds.clear();
        }
        // pendingRemovals holds updaters passed to addListener synchronously. They get one event
        // adding all groups of the latest set, and are placed first in committedListeners.
        if (!pendingRemovals.isEmpty()) {
          // This must run before pendingEvents is cleared below, so the new updater receives the
          // set of the last pending event.
          simpleChanges = buildChangeEvents(pendingEvents);
          if (!simpleChanges.isEmpty()) {
            removedListeners = new ArrayList<PaintGroupUpdater>(pendingRemovals);
            committedListeners.addAll(removedListeners);
          }
          pendingRemovals.clear();
        }
        if (!pendingEvents.isEmpty()) {
          // take a snapshot before modifying any state
          changes = new ArrayList<PaintGroupsChangedEvent>(pendingEvents);
          pendingEvents.clear();

          // Add the other registered updaters.
          for (int i = 0; i < listeners.size(); i++) {
            PaintGroupUpdater listener = listeners.get(i);
            if (!removedListeners.contains(listener)) {
              committedListeners.add(listener);
            }
          }
          // This skips the leading new updaters. For example, 2 new and 3 other updaters give
          // committedListeners of size 5, and changedListeners holds entries 2 to 4. It relies on
          // committedListeners being empty when the cycle starts, which commit ensures.
          List<PaintGroupUpdater> changedListenerSubList = committedListeners.subList(removedListeners.size(), committedListeners.size());
          if (!changedListenerSubList.isEmpty()) {
            changedListeners = new ArrayList<PaintGroupUpdater>(changedListenerSubList);
          } else {
            changedListeners = Collections.emptyList();
          }
        }
        // A cycle starts only if some updater is notified. Otherwise the events are consumed and
        // only currentPaintSet is updated.
        change = !removedListeners.isEmpty() || !changedListeners.isEmpty();
        if (change) {
          flushing = true;
          // Synchronizing requires an enabled paint thread listener and no SyncTaskExecutor seen
          // on any event.
          synchronizing = isPaintThreadEnabled() && !syncRequired;
        }
      }
      sync = isSynchronizing();
      if (change) {
        eventCounter++;
        // A fresh identifier per cycle. The counter only feeds its name for logging.
        eventId = new TLinIdentityString("Event #" + eventCounter);
        completedCallbacks = 0;
        // Record the selection and edit state changes; they are applied to the layer's objects on commit.
        if (!changes.isEmpty()) {
          for (PaintGroupsChangedEvent changedEvent : changes) {
            if (changedEvent.getType() == ChangeType.CHANGED) {
              List<PaintGroupChange> paintGroupChanges = changedEvent.getPaintGroupChanges();
              for (PaintGroupChange paintGroupChange : paintGroupChanges) {
                if (paintGroupChange instanceof ObjectsReplaced) {
                  // Only SELECTED and EDITED replacements change the layer's object sets on
                  // commit.
                  TLspPaintState paintState = ((ObjectsReplaced) paintGroupChange).getPaintState();
                  if (paintState == TLspPaintState.SELECTED || paintState == TLspPaintState.EDITED) {
                    changedObjects.add((ObjectsReplaced) paintGroupChange);
                  }
                }
              }
            }
          }
        }
      }

      if (!changes.isEmpty()) {
        // Always keep track of the latest paint group set, even when no updater is notified.
        for (PaintGroupsChangedEvent changedEvent : changes) {
          // The set of the last event wins.
          currentPaintSet = changedEvent.getPaintGroupSet();
        }
      }
    }

    // Send the removal events outside the locks.
    if (!addedListeners.isEmpty()) {
      for (PaintGroupUpdater listener : addedListeners) {
        // No event ID and no callback are passed, so these updaters are not counted toward the
        // commit.
        listener.applyChanges(removalChanges, null, null);
      }
    }

    // Fire the batched events to the updaters.
    if (change) {
      fireEvents(simpleChanges, removedListeners, changes, changedListeners, sync);
    }
  }

  /**
   * Notifies the updaters of one cycle and then tries to commit. When callbacks are in use, the
   * commit happens only once every callback has reported.
   */
  private void fireEvents(List<PaintGroupsChangedEvent> simpleChanges,
                          List<PaintGroupUpdater> removedListeners,
                          List<PaintGroupsChangedEvent> changes,
                          List<PaintGroupUpdater> changedListeners,
                          boolean synchronize) {
    ILcdModel model = layer.getModel();
    if (logger.isDebugEnabled()) {
      logger.debug("Preparing paint group event (layer=" + layer + ", eventID=" + eventId + ", synchronize=" + synchronize + ")");
    }
    if (synchronize) {
      syncGuard.attach(model);
    }
    // The model lock is only taken once a SyncTaskExecutor was seen. It is held through
    // notification and commit, and released in finally even if an updater throws.
    boolean useModelLock = syncRequired && model != null;
    if (useModelLock) {
      // Hold the model lock while firing the changes.
      Locks.lock(model);
    }
    try {
      List<UpdaterCallback> simpleCallbacks = new ArrayList<UpdaterCallback>(removedListeners.size());
      List<UpdaterCallback> changeCallbacks = new ArrayList<UpdaterCallback>(changedListeners.size());
      // Read the event ID and create the callbacks within the flush lock; the updaters are notified outside it.
      Object currentEventId;
      synchronized (flushLock) {
        boolean sync = synchronizing;
        // Outside synchronizing mode, updaters get a null ID and null callbacks and need not
        // report back.
        currentEventId = sync ? eventId : null;
        for (PaintGroupUpdater removedListener : removedListeners) {
          UpdaterCallback callback = null;
          if (sync) {
            callback = new UpdaterCallback(this, removedListener);
            // Registered before any updater is notified, so a callback invoked at once still finds
            // itself here.
            pendingCallbacks.add(callback);
          }
          simpleCallbacks.add(callback);
        }
        for (PaintGroupUpdater changedListener : changedListeners) {
          UpdaterCallback callback = null;
          if (sync) {
            callback = new UpdaterCallback(this, changedListener);
            pendingCallbacks.add(callback);
          }
          changeCallbacks.add(callback);
        }
      }
      // Notify the updaters outside the flush lock.
      for (int i = 0; i < removedListeners.size(); i++) {
        PaintGroupUpdater removedListener = removedListeners.get(i);
        removedListener.applyChanges(simpleChanges, currentEventId, simpleCallbacks.get(i));
      }
      for (int i = 0; i < changedListeners.size(); i++) {
        PaintGroupUpdater changedListener = changedListeners.get(i);
        changedListener.applyChanges(changes, currentEventId, changeCallbacks.get(i));
      }
      // Commits now if nothing is outstanding. Otherwise the last UpdaterCallback to report
      // commits.
      commitEvents();
    } finally {
      if (useModelLock) {
        Locks.unlock(model);
      }
    }
  }

  /**
   * Commits the changes from the previous {@link #fireEvents} call.
   */
  final void commitEvents() {
    // Called at the end of fireEvents and by every callback. Only the caller that finds all
    // callbacks done proceeds, and the committing flag turns away concurrent callers.
    List<PaintGroupUpdater> toRemove;
    Object currentEventId;
    boolean sync;
    // build a paint state object
    synchronized (flushLock) {
      if (!canCommit()) {
        return;
      }
      if (committing) {
        // we're already committing, do not commit again
        return;
      }
      // make sure we don't still have pending callbacks
      assert pendingCallbacks.isEmpty() : "Pending callbacks: " + pendingCallbacks;
      committing = true;
      sync = isSynchronizing();
      if (logger.isDebugEnabled()) {
        logger.debug("Committing paint group event (layer=" + layer + ", eventID=" + eventId + ", synchronize=" + sync + ")");
      }
      if (sync) {
        syncGuard.detach();
      }
      // If we're performing a synchronized flush event, wait for the paint thread to finish if necessary.
      PaintSyncListener listener;
      synchronized (stateLock) {
        listener = paintThreadListener;
      }
      if (synchronizing && listener != null) {
        // Waits for the current frame to end and then keeps the paint thread from starting another
        // until releaseCommit below. No frame sees the paint sets half swapped.
        listener.awaitCommit();
      }
      sync = synchronizing;
      // This aliases committedListeners, which is only cleared further down, after the loop has
      // used it.
      toRemove = committedListeners;
      currentEventId = eventId;
    }
    if (sync) {
      // Let the updaters drop the groups of this event, outside the flush lock.
      for (PaintGroupUpdater listener : toRemove) {
        listener.removeGroup(currentEventId);
      }
    }
    // Continue within the flushLock again.
    synchronized (flushLock) {
      if (!changedObjects.isEmpty()) {
        for (ObjectsReplaced changedObject : changedObjects) {
          // Update the layer's objects with this paint state in one batch.
          TLspPaintState paintState = changedObject.getPaintState();
          TLcdIdentityHashSet objects = layer.getObjectsWithPaintState(paintState);
          // The old objects are removed and the new ones added under the set's lock, so readers
          // see one change. fireChanges runs even if the update throws.
          try (TLcdLockUtil.Lock ignored = Locks.autoLock(objects)) {
            objects.removeObjects(changedObject.getOldObjects(), 1);
            objects.addObjects(changedObject.getNewObjects(), 1);
          } finally {
            objects.fireChanges();
          }
        }
      }
      changedObjects.clear();
      // Clear references to objects in the old state
      committedListeners.clear();
      // Clearing the ID allows the next flushEvents to start a cycle.
      eventId = null;
      committing = false;
      PaintSyncListener listener;
      synchronized (stateLock) {
        // Build the paint state
        List<PaintGroup> paintSets = currentPaintSet.getPaintGroups();
        List<PaintGroup> regularSets = new ArrayList<PaintGroup>(paintSets.size());
        List<PaintGroup> selectedSets = new ArrayList<PaintGroup>(paintSets.size());
        List<PaintGroup> editedSets = new ArrayList<PaintGroup>(paintSets.size());
        for (PaintGroup paintSet : paintSets) {
          switch (paintSet.getPaintState()) {
          case REGULAR:
            regularSets.add(paintSet);
            break;
          case SELECTED:
            selectedSets.add(paintSet);
            break;
          case EDITED:
            editedSets.add(paintSet);
            break;
          default:
            throw new IllegalArgumentException("Unsupported paint state: " + paintSet.getPaintState());
          }
        }
        // isolate and commit the change
        regularPaintSets = regularSets;
        selectedPaintSets = selectedSets;
        editedPaintSets = editedSets;
        // This lets canFlush return true again.
        flushing = false;
        listener = paintThreadListener;
      }
      // Now we can start allowing new flush cycles. Release the paint thread, if necessary.
      if (synchronizing && listener != null) {
        listener.releaseCommit();
      }
    }
    // Flush the events that arrived in the meantime, on the paint thread if the view is still available, else directly.
    ILspView view = getActiveView();
    if (view != null) {
      // Repaints so the next frame shows the committed sets.
      view.invalidate(view.isAutoUpdate(), layer, "Paint group commit");
    }
    // Picks up events that arrived during the cycle.
    flushOn(view);
  }

  private boolean canCommit() {
    // For example, with 3 committed updaters, the commit only proceeds after the third callback.
    return !synchronizing || completedCallbacks == committedListeners.size();
  }

  private boolean isSynchronizing() {
    // Without synchronizeAllowed, the model guard is skipped, but callbacks are still awaited when
    // synchronizing.
    return synchronizing && synchronizeAllowed;
  }

  private ILspView getActiveView() {
    synchronized (stateLock) {
      // Null after dispose, so later flushes run on the calling thread.
      return disposed ? null : view;
    }
  }

  /**
   * A synchronous add sends the updater the full current set in the next cycle. Without it, the
   * updater only sees later incremental events.
   */
  public void addListener(PaintGroupUpdater updater, boolean synchronous) {
    if (synchronous) {
      synchronized (stateLock) {
        boolean added = registerListener(updater);
        if (added) {
          if (pendingAdds.remove(updater)) {
            // It was still pending from an earlier removal; cancelling that is enough.
            return;
          }
          pendingRemovals.add(updater);
        }
      }
      // Called after stateLock is released, because flushEvents takes flushLock before stateLock.
      flushOn(getActiveView());
      return;
    }
    registerListener(updater);
  }

  public boolean registerListener(PaintGroupUpdater updater) {
    synchronized (stateLock) {
      if (!listeners.contains(updater)) {
        listeners.add(updater);
        return true;
      }
      return false;
    }
  }

  /**
   * Returns at most one event, or none when the set is missing or empty.
   */
  private List<PaintGroupsChangedEvent> buildChangeEvents(List<PaintGroupsChangedEvent> changes) {
    List<PaintGroupsChangedEvent> reduced = new ArrayList<PaintGroupsChangedEvent>(1);
    // Start from the current paint set; the set of the last pending event wins.
    PaintGroupSet set = currentPaintSet;
    for (PaintGroupsChangedEvent change : changes) {
      set = change.getPaintGroupSet();
    }
    PaintGroupsChangedEvent changeEvent = createChangeEvent(layer, view, set);
    if (changeEvent != null) {
      reduced.add(changeEvent);
    }
    return reduced;
  }

  // Builds an event that adds all paint groups of the given set, or null if there are none.
  private PaintGroupsChangedEvent createChangeEvent(ILspLayer layer, ILspView view, PaintGroupSet newEvent) {
    if (layer == null || view == null || newEvent == null || newEvent.getPaintGroups().isEmpty()) {
      return null;
    }
    List<PaintGroup> paintGroups = newEvent.getPaintGroups();
    List<PaintGroupChange> changes = new ArrayList<PaintGroupChange>(paintGroups.size());
    for (PaintGroup paintGroup : paintGroups) {
      changes.add(new ObjectsAdded(paintGroup.getId(), paintGroup.getPaintState(), paintGroup.getObjects()));
    }
    return new PaintGroupsChangedEvent(layer, view, newEvent, changes);
  }

  private PaintGroupsChangedEvent createRemoveAllEvent(ILspLayer layer, ILspView view, PaintGroupSet removal) {
    if (layer == null || view == null || removal == null || removal.getPaintGroups().isEmpty()) {
      return null;
    }
    // The given set is only checked for groups. The event always carries the shared empty set.
    return new PaintGroupsChangedEvent(layer, view, ChangeType.ALL_OBJECTS_REMOVED, emptyPaintSet);

  }

  public boolean unregisterListener(PaintGroupUpdater updater) {
    synchronized (stateLock) {
      return listeners.remove(updater);
    }
  }

  /**
   * False while a cycle is in flight. Flush requests in that window are dropped, and the commit
   * flushes again afterwards.
   */
  private boolean canFlush() {
    synchronized (stateLock) {
      return (!pendingEvents.isEmpty() || !pendingAdds.isEmpty() || !pendingRemovals.isEmpty()) && !flushing;
    }
  }

  public boolean hasPendingWork() {
    synchronized (stateLock) {
      // A cycle in flight counts as pending work.
      return !pendingEvents.isEmpty() || !pendingAdds.isEmpty() || !pendingRemovals.isEmpty() || flushing;
    }
  }

  public void removeListener(PaintGroupUpdater updater, boolean synchronous) {
    if (synchronous) {
      synchronized (stateLock) {
        boolean removed = unregisterListener(updater);
        if (removed) {
          if (pendingRemovals.remove(updater)) {
            // It was still pending from an earlier addition; cancelling that is enough.
            return;
          }
          // Mirrors addListener: the updater gets an all-removed event in the next cycle, unless a
          // pending synchronous add is cancelled instead.
          pendingAdds.add(updater);
        }
      }
      flushOn(getActiveView());
      return;
    }
    unregisterListener(updater);
  }

  private List<PaintGroupsChangedEvent> createRemovalEvents() {
    List<PaintGroupsChangedEvent> reduced = new ArrayList<PaintGroupsChangedEvent>(1);
    PaintGroupsChangedEvent change = createRemoveAllEvent(layer, view, currentPaintSet);
    if (change != null) {
      reduced.add(change);
    }
    return reduced;
  }

  public boolean isRegistered(PaintGroupUpdater updater) {
    synchronized (stateLock) {
      return listeners.contains(updater);
    }
  }

  public List<PaintGroup> getPaintSets(TLspPaintState paintSetState) {
    synchronized (stateLock) {
      // Returned directly. The commit never modifies published lists; it only replaces them.
      return switch (paintSetState) {
        case REGULAR -> regularPaintSets;
        case SELECTED -> selectedPaintSets;
        case EDITED -> editedPaintSets;
        default -> throw new IllegalArgumentException("Unsupported paint state: " + paintSetState);
      };
    }
  }

  private static StringBuilder appendSummary(StringBuilder builder, String description, List<PaintGroup> current, List<PaintGroup> updated) {
    // Appends the group count and then the total object count. For example, groups of 3 and 4
    // objects give "desc: 2 - 7".
    builder.append(description).append(": ").append(updated == null ? 0 : updated.size());
    int count = 0;
    if (updated != null) {
      for (PaintGroup paintGroup : updated) {
        count += paintGroup.getObjects().size();
      }
    }
    builder.append(" - ").append(count);
    return builder;
  }
}
