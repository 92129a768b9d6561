package com.luciad.util;

import com.luciad.internal.util.IdentityMap;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Maintains the set of currently selected objects of a {@link Selection} and notifies
 * {@link SelectionListener}s of changes.
 * <p>
 * The selection mode passed to the selection methods works as follows: mode 0 fires the
 * changes immediately, mode 1 collects them until {@link #fireCollectedSelectionChanges()}
 * is called, and any other mode changes the selection without notification.
 *
 * @see Selection
 * @see SelectionListener
 * @see SelectionChange
 */
public class SelectionSupport<T> implements Selection<T> {

  private static Logger sLogger = LoggerFactory.getLogger(SelectionSupport.class.getName());
  public static void setClassTraceOn(boolean traceOn) {
    sLogger = LogConfig.withTraceAll(sLogger, traceOn);
  }
  public void setTraceOn(boolean traceOn) {
    // This replaces the static logger, so a per-instance trace setting affects every instance.
    sLogger = LogConfig.withTracedObject(sLogger, this, traceOn);
  }
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * A shared non-null value, so that put() returning null reliably means the object was not
   * selected before.
   */
  private static final Object SELECTED_MARKER = new Object();

  private final Selection<T> selection;
  private final IdentityMap<T, Object> selectedMap = new IdentityMap<T, Object>();
  private final CopyOnWriteArrayList<SelectionListener<T>> listeners = new CopyOnWriteArrayList<SelectionListener<T>>();
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

  /**
   * Creates a selection support for the given {@link Selection}.
   *
   * @param aSelection The selection you're implementing.
   */
  public SelectionSupport(Selection<T> aSelection) {
    if (aSelection == null) {
      throw new NullPointerException("Selection support can only be created for non null selections.");
    }
    selection = aSelection;
  }

  @Override
  public int getSelectionCount() {
    try (Releasable ignored = ResourceTracker.acquire(lock)) {
      return selectedMap.size();
    }
  }

  /**
   * Returns an enumeration of the currently selected objects. In case no objects are part of the
   * selection, an empty enumeration is returned.
   *
   * @return An enumeration of the objects currently in the selection.
   */
  @Override
  @SuppressWarnings({"unchecked"})
  public Enumeration<T> selectedObjects() {
    try (Releasable ignored = ResourceTracker.acquire(lock)) {
      // The enumeration is created while the lock is held but is consumed after release. Whether
      // it reflects later changes depends on what keyList() returns (a copy).
      return Collections.enumeration(selectedMap.keyList());
    }
  }

  @Override
  @SuppressWarnings({"unchecked"})
  public boolean isSelected(Object aObj) {
    try (Releasable ignored = ResourceTracker.acquire(lock)) {
      return selectedMap.containsKey(aObj);
    }

  }

  /**
   * Adds the specified listener to the list of listeners.
   *
   * @param aListener The listener to be added
   */
  @Override
  public void addSelectionListener(SelectionListener<T> aListener) {
    if (aListener == null) {
      throw new NullPointerException("Null cannot be added as a selection listener.");
    }
    listeners.add(aListener);
  }

  /**
   * Removes the specified listener from the list of listeners.
   *
   * @param aListener The listener to remove from the list of listeners.
   */
  @Override
  public void removeSelectionListener(SelectionListener<T> aListener) {
    listeners.remove(aListener);
  }

  /**
   * Selects or deselects an object, notifying listeners according to the selection mode.
   *
   * @param aObject The object to select
   * @param aSelect Whether to select or deselect the object.
   * @param aMode   The selection mode.
   */
  public void selectObject(T aObject, boolean aSelect, int aMode) {
    selectObjects(Collections.singleton(aObject), aSelect, aMode);
  }

  /**
   * Selects or deselects the given collection of objects, notifying listeners according to
   * the selection mode. Only objects whose selection state actually changes are reported.
   *
   * @param aObjects The objects that need to be selected or deselected.
   * @param aSelect  Whether to select or deselect the objects.
   * @param aMode    The selection mode.
   */
  public void selectObjects(Collection<? extends T> aObjects, boolean aSelect, int aMode) {
    // mode 0: notify immediately, mode 1: collect for later notification
    boolean notify = listeners.size() > 0 && (aMode == 1 || aMode == 0);
    IdentityHashMap<T, Boolean> notifyInfo = null;

    // lease() is used for writes while reads use acquire(); collectedChanges is only touched under
    // this lock.
    try (Releasable ignored = ResourceTracker.lease(lock)) {
      if (notify && collectedChanges == null) {
        collectedChanges = new IdentityHashMap<T, Boolean>();
      }
      if (aSelect) {
        for (T object : aObjects) {
          // Only a real change is recorded: an object that was already selected returns a non-null
          // marker and is skipped.
          if (selectedMap.put(object, SELECTED_MARKER) == null && notify) {
            recordChange(collectedChanges, object, true);
          }
        }
      } else {
        for (T object : aObjects) {
          if (selectedMap.remove(object) != null && notify) {
            recordChange(collectedChanges, object, false);
          }
        }
      }
      // In mode 0, everything buffered so far, including earlier mode-1 changes, is detached and
      // fired together.
      if (notify && aMode == 0) {
        notifyInfo = collectedChanges;
        collectedChanges = null;
      }
    }

    // Listeners are called after the lock is released, so a listener may query or change the
    // selection without deadlock.
    if (notify && aMode == 0) {
      fireCollectedChanges(notifyInfo);
    }
  }

  /**
   * Example: a select and then a deselect of the same object both pending leaves no entry. A
   * select with nothing pending adds true.
   */
  private void recordChange(Map<T,Boolean> aChanges, T aObject, boolean aSelected) {
    // A change that reverses a pending opposite change cancels it, so the object
    // is no longer reported
    if (aSelected) {
      if (aChanges.remove(aObject) != Boolean.FALSE) {
        aChanges.put(aObject, true);
      }
    } else {
      if (aChanges.remove(aObject) != Boolean.TRUE) {
        aChanges.put(aObject, false);
      }
    }
  }

  /**
   * Clears the entire list of selected objects, notifying listeners according to the
   * selection mode.
   * <p>
   * The reported change consists of all objects that were previously selected.
   *
   * @param aMode The selection mode.
   */
  public void clearSelection(int aMode) {
    IdentityHashMap<T, Boolean> notifyInfo = null;
    try (Releasable ignored = ResourceTracker.lease(lock)) {
      // notify also requires a non-empty selection, so clearing an empty selection never creates a
      // buffer.
      boolean notify = listeners.size() > 0 && selectedMap.size() > 0;
      if (notify && (aMode == 1 || aMode == 0)) {
        // Record deselection changes for all elements
        if (collectedChanges == null) {
          collectedChanges = new IdentityHashMap<T, Boolean>();
        }
        for (T object : selectedMap.keyList()) {
          recordChange(collectedChanges, object, false);
        }
      }
      selectedMap.clear();

      if (notify && aMode == 0) {
        notifyInfo = collectedChanges;
        collectedChanges = null;
      }
    }

    // This is safe when notifyInfo is null, because fireCollectedChanges ignores a null or empty
    // map.
    if (aMode == 0) {
      fireCollectedChanges(notifyInfo);
    }

    // The final log is taken outside the lock. logSelection reads the map without the lock, so it
    // may show concurrent changes.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("clearSelection: DONE");
    }
    if (sLogger.isTraceEnabled()) {
      logSelection();
    }
  }

  /**
   * Null means nothing is buffered. Created lazily on the first notifying change.
   */
  private IdentityHashMap<T, Boolean> collectedChanges;

  /**
   * Discards all collected (i.e., buffered) changes and fires the given change event to all
   * listeners.
   *
   * @param aEvent The event to fire.
   */
  protected void fireChangeEvent(SelectionChange<T> aEvent) {
    // Buffered changes are dropped, not merged, so only the given event reaches listeners.
    try (Releasable ignored = ResourceTracker.lease(lock)) {
      // if something has been buffered, discard it
      if (collectedChanges != null) {
        collectedChanges = null;
      }
    }

    fireSelectionChanged(aEvent);
  }

  /**
   * Fires the changes collected so far, if any, to all listeners and clears them.
   */
  public void fireCollectedSelectionChanges() {
    IdentityHashMap<T, Boolean> notifyInfo = null;
    try (Releasable ignored = ResourceTracker.lease(lock)) {
      // An empty buffer is left in place rather than detached; nothing is fired for it.
      if (collectedChanges != null && collectedChanges.size() > 0) {
        notifyInfo = collectedChanges;
        collectedChanges = null;
      }
    }

    fireCollectedChanges(notifyInfo);
  }

  private void fireCollectedChanges(Map<T, Boolean> aNotifyInfo) {
    if (aNotifyInfo != null && aNotifyInfo.size() > 0) {
      fireSelectionChanged(new SelectionChange<T>(selection, aNotifyInfo));
    }
  }

  /**
   * Notify all registered listeners of a selection change.
   *
   * @param aSelectionChange The event to be delivered to the selection listeners.
   */
  private void fireSelectionChanged(SelectionChange<T> aSelectionChange) {
    // The list is copy-on-write, so listeners added or removed during delivery do not affect this
    // pass.
    for (SelectionListener<T> listener : listeners) {
      listener.selectionChanged(aSelectionChange);
    }
  }

  public void logSelection() {
    sLogger.trace("Selection:");
    for (T t : selectedMap.keyList()) {
      sLogger.trace("  ->[" + t + "]");
    }
  }
}
