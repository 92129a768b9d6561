package com.luciad.internal.view.gxy.layerstate;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.LabelState;
import com.luciad.view.gxy.asynchronous.PaintableLayer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * ChangeTrackers bundle the changes that were made to relevant layers.
 * They also contain a recording of the state (rendering state) of the view
 * for which the changes were made.
 */
public class ChangeTracker {

  /**
   * One logger for all trackers; setClassTraceOn replaces it for every instance.
   */
  private static Logger sLogger = LoggerFactory.getLogger(ChangeTracker.class.getName());

  /**
   * Sets whether trace logging for this class is enabled.
   *
   * @param aOn <code>true</code> to enable trace logging for this class, <code>false</code> to disable it.
   */
  public static void setClassTraceOn(boolean aOn) {
    sLogger = LogConfig.withTraceAll(sLogger, aOn);
  }

  /**
   * Returns whether trace logging for this class is enabled.
   *
   * @return <code>true</code> if trace logging for this class is enabled, <code>false</code> otherwise.
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  //changes

  //dirty modes: Integer.
  private final HashSet<Integer> dirtyIds = new HashSet<Integer>();
  //the layers that were changed, as a set and in insertion order
  private final HashSet<PaintableLayer> trackers = new HashSet<PaintableLayer>();
  /**
   * Always updated together with trackers: the set gives fast duplicate checks, the queue keeps
   * first-insertion order.
   */
  private final LinkedList<PaintableLayer> trackerQueue = new LinkedList<PaintableLayer>();
  /**
   * Dirty ids already painted by flushChanges; a later flush of the same tracker skips them.
   */
  private final Set<Integer> processedIds = new HashSet<Integer>();
  /**
   * Dirty ids that flushChanges must not paint; checked under the lock when each id starts.
   */
  private final Set<Integer> removedIds = new HashSet<Integer>();
  /**
   * The dirty id being painted, null between paints; addRemovedIds reads it to decide whether to
   * suspend.
   */
  private Integer currentId = null;

  //owner
  private final ILcdGXYView view;
  private final LayerPainter listener;
  private boolean changed = false;

  /**
   * Set only by flushChanges, and only when the tracker was already marked changed when the flush
   * began.
   */
  private boolean finished = false;

  //rendering state
  private PaintContext2 renderState;
  private final int id;
  private static int nextId = 0;


  private final LinkedList<ChangeApplier> pendingChanges = new LinkedList<ChangeApplier>();

  private final long creationTime;

  //end changes

  /**
   * Creates a tracker for the given view and painter.
   */
  ChangeTracker(ILcdGXYView aView, LayerPainter aListener) {
    view = aView;
    listener = aListener;
    id = nextId;
    // Ids follow creation order and wrap to 0 after Integer.MAX_VALUE - 1, so they never become
    // negative.
    nextId = (nextId + 1) % Integer.MAX_VALUE;
    creationTime = System.currentTimeMillis();
  }

  /**
   * Adds the given layer to the given dirty id set,
   *
   * @param aTracker the changed tracker
   * @param aDirtyId a dirty mode
   */
  public synchronized void addDirtyTracker(PaintableLayer aTracker, int aDirtyId) {
    // A layer added again keeps its first position in the queue; the new dirty id is still
    // recorded.
    if (!trackers.contains(aTracker)) {
      trackerQueue.add(aTracker);
      trackers.add(aTracker);
    }
    dirtyIds.add(aDirtyId);
  }

  /**
   * Checks if ChangeTracker contains specified dirty mark.
   *
   * @param aDirtyId a dirty mode
   * @return true if contains, otherwise false
   */
  public synchronized boolean hasDirtyId(int aDirtyId) {
    return dirtyIds.contains(aDirtyId);
  }

  /**
   * Puts the pending changes of the other tracker, in their order, in front of
   * the pending changes of this tracker.
   *
   * @param aOther the other tracker.
   */
  synchronized void mergeFrom(ChangeTracker aOther) {
    synchronized (aOther) {
      LinkedList<ChangeApplier> changes = aOther.pendingChanges;
      int index = 0;
      for (ChangeApplier change : changes) {
        pendingChanges.add(index++, change);
      }
    }
  }

  /**
   * Takes a snapshot of the changes of all the relevant (changed) layers
   * and captures the rendering state.
   */
  public synchronized void captureState() {
    // Only the first call captures; later calls keep the snapshots and render state already taken.
    if (renderState != null) return;
    //take snapshots of the changed layers
    for (PaintableLayer tracker : trackers) {
      // Each changed layer contributes one applier, in set iteration order.
      ChangeApplier changeApplier = new ChangeApplier(tracker.getLabelState().takeSnapshot(), tracker);
      pendingChanges.add(changeApplier);
    }
    ((AsyncPaintView) listener.getView()).captureLayers();
    try {
      renderState = new PaintContext2(view);
    } catch (CloneNotSupportedException e) {
      // sneakyThrow rethrows the checked exception unchanged and never returns; the throw only
      // satisfies the compiler.
      throw sneakyThrow(e);
    }
  }

  public synchronized Iterator<Integer> dirtyIdIterator() {
    // Callers iterate over a copy, so other threads may add dirty ids meanwhile.
    Set<Integer> result = ((Set<Integer>) dirtyIds.clone());
    return result.iterator();
  }

  public synchronized Iterator<ILcdGXYLayer> trackerIterator() {
    return ((Set) trackers.clone()).iterator();
  }

  /**
   * @return the unique identifier for this tracker.
   */
  public int getID() {
    return id;
  }

  /**
   * @return the rendering state of this tracker.
   */
  public PaintContext2 getRenderState() {
    return renderState;
  }

  /**
   * Applies all pending changes to the tracked layers.
   */
  public void applyChanges() {
    List<Runnable> toApplyList;
    synchronized (this) {
      // Changes are copied and cleared under the lock but run outside it, so appliers locking
      // their layer never hold this tracker's lock at the same time. Changes added during the run
      // wait for the next call.
      toApplyList = (List<Runnable>) pendingChanges.clone();
      pendingChanges.clear();
    }
    for (Runnable aToApplyList : toApplyList) {
      aToApplyList.run();
    }
  }

  /**
   * Applies the pending changes, paints every dirty id that was not processed or removed yet
   * and passes the pending layer state changes on to the view.
   */
  public void flushChanges() {
    //grab current state
    boolean oldChanged;
    Set<Integer> dirty;
    Set<PaintableLayer> oldTrackers;
    List<PaintableLayer> newTrackers;
    synchronized (this) {
      // State is copied under the lock; dirty ids or layers added during the flush are left for a
      // later flush.
      oldChanged = changed;
      dirty = (Set<Integer>) dirtyIds.clone();
      oldTrackers = (Set<PaintableLayer>) trackers.clone();
      newTrackers = (List<PaintableLayer>) trackerQueue.clone();
    }
    //apply changes.
    this.applyChanges();
    //paint the dirty ids
    for (Integer aDirty : dirty) {
      // Each dirty id is painted at most once per tracker, even across repeated flushes.
      if (processedIds.contains(aDirty)) continue;
      boolean setRemoved = false;
      synchronized (this) {
        currentId = aDirty;
        // Setting currentId and checking removedIds under the same lock that addRemovedIds takes
        // means a removal either is seen here or finds this id current and suspends painting.
        listener.resumePainting();
        setRemoved = removedIds.contains(aDirty);
      }
      processedIds.add(aDirty);
      if (!setRemoved) {
        // renderState is null until captureState has run, so that call must come before a flush.
        listener.paintLayers(renderState, aDirty, newTrackers);
      }
      synchronized (this) {
        currentId = null;
      }

    }

    // The flag was read at the start, so a markChanged during this flush does not finish the
    // tracker.
    if (oldChanged) {
      finished = true;
    }

    for (PaintableLayer oldTracker : oldTrackers) {
      final PaintableLayer tracker = oldTracker;
      // A null snapshot means the layer had nothing pending and nothing is scheduled.
      LabelState state = tracker.getPendingLabelState().takeSnapshot();
      if (state != null) {
        final LabelState fState = state;
        TLinThreadInvocationUtil.invokeLaterInPaintThread(view, () -> tracker.getLabelState().applyState(fState));
      }
    }
  }

  /**
   * Marks this tracker as "outdated".
   */
  public void markChanged() {
    changed = true;
  }

  /**
   * Returns true if this tracker was marked as "outdated".
   *
   * @return true if this tracker was marked as "outdated"
   */
  public boolean isChanged() {
    return changed;
  }

  public boolean isFinished() {
    return finished;
  }

  public long getCreationTime() {
    return creationTime;
  }

  /**
   * Indicate that certain ids were removed, and suspends painting
   * if the id currently being painted is one of them.
   *
   * @param aIds a collection of integers.
   */
  void addRemovedIds(Iterator<Integer> aIds) {
    synchronized (this) {
      while (aIds.hasNext()) {
        removedIds.add((aIds).next());
      }
      // currentId is null between paints, so removals only suspend while one of the removed ids is
      // being painted.
      if (removedIds.contains(currentId)) {
        listener.suspendPainting();
      }
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    // T is inferred as RuntimeException at the call site, so callers need not declare the checked
    // exception.
    throw (T) aThrowable;
  }

}
