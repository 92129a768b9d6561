package com.luciad.util;

import com.luciad.internal.util.ObjectMap;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class provides support for the implementation of <code>ILcdSelection</code> objects.
 * This class collects all the selection changes and deselection changes. The ILcdSelection object
 * reflects the state after all these changes.
 * <p>
 * Tracing can be switched on with <code>setClassTraceOn</code> or <code>setTraceOn</code>.
 * </p>
 *
 */
public class TLcdSelectionSupport implements ILcdSelection {

  /**
   * Shared by all instances and handed to events as an empty list; it must never be modified.
   */
  private static final Vector emptyVector = new Vector();
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSelectionSupport.class.getName());

  // To know if an object is selected we either have the value in selectedMap or it is removed from selectedMap
  private static final Object PRESENT = new Object();
  private ILcdSelection selection;
  private ObjectMap<Object, Object> selectedMap = new ObjectMap<Object, Object>();
  private CopyOnWriteArrayList<ILcdSelectionListener> listeners = new CopyOnWriteArrayList<ILcdSelectionListener>();
  /**
   * Guards selectedMap and the pending vectors; listeners are notified outside the lock.
   */
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

  // Temporary vectors used to collect changes
  private Vector pendingSelected;
  /**
   * Both pending vectors are created, replaced and cleared together, so one is null exactly when
   * the other is.
   */
  private Vector pendingDeselected;

  /**
   * Sets the class tracer either on or off.
   * @param aClassTraceOn a flag indicating if class trace mode should be on or off
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Switches between tracer on and off mode for this selection.
   * @param aTraceOn true for tracer on mode, false for tracer off mode
   */
  public void setTraceOn(boolean aTraceOn) {
    // This replaces the static logger, so it affects every instance, not just this one.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether tracing is on for this instance.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Creates a selection support for the given selection object.
   *
   * @param aSelection an <code>ILcdSelection</code> object
   */
  public TLcdSelectionSupport(ILcdSelection aSelection) {
    if (aSelection == null) {
      throw new NullPointerException("Selection support can only be created for non null selections.");
    }
    selection = aSelection;
  }

  // Implementations of methods declared in ILcdSelection

  /**
   * Gets the number of selected objects.
   *
   * @return the number of selected objects
   */
  public int getSelectionCount() {
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(lock)) {
      return selectedMap.size();
    }
  }

  public Enumeration selectedObjects() {
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(lock)) {
      // The enumeration is built from the map keys while the read lock is held; whether it
      // reflects later changes depends on getKeys.
      return Collections.enumeration(selectedMap.originalKeys());
    }
  }

  public boolean isSelected(Object aObject) {
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(lock)) {
      return selectedMap.containsKey(aObject);
    }
  }

  // Code to handle listeners
  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
    if (aSelectionListener == null) {
      throw new NullPointerException("Null cannot be added as a selection listener.");
    }
    listeners.add(aSelectionListener);
  }

  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
    listeners.remove(aSelectionListener);
  }

  // *************************************************
  // Here starts code useful to maintain the selection
  // *************************************************

  /**
   * Selects or deselects the given object.
   *
   * @param aObject              the object to be added or removed from the selection
   * @param aSelection           if <code>true</code>, the given object is selected
   * @param aDispatchEventMode   the dispatch mode for the selection events:
   *                             0 fires the event immediately,
   *                             1 collects the change until {@link #fireCollectedSelectionChanges} is called,
   *                             any other value fires no event.
   */
  public void selectObject(Object aObject, boolean aSelection, int aDispatchEventMode) {

    // Without listeners no change is recorded or fired, only the selection map is updated.
    boolean consider_dispatch_event_mode = listeners.size() > 0;
    Vector changedObjectsSelected = null;
    Vector changedObjectsDeselected = null;
    // Collect all the changes and switch from selection to deselection.

    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(lock)) {
      if (aSelection) {
        // A repeat select or deselect of the same state changes nothing and produces no event.
        if (selectedMap.put(aObject, PRESENT) != null) {
          // Object already selected: do not update events and do not fire
          consider_dispatch_event_mode = false;
        }
      } else {
        if (selectedMap.remove(aObject) == null) {
          // Object not selected: do not update events and do not fire
          consider_dispatch_event_mode = false;
        }
      }

      if (consider_dispatch_event_mode &&
          (aDispatchEventMode == 1 || aDispatchEventMode == 0)) {
        if (pendingSelected == null) {
          pendingSelected = new Vector();
          pendingDeselected = new Vector();
        }
        // Changes are merged into the pending lists, so selecting then deselecting before a fire
        // cancels out.
        updateAppendedSelectionChanges(pendingSelected, pendingDeselected, aObject, aSelection);

        if (aDispatchEventMode == 0) {
          // Copies are taken under the lock and fired after it is released, so listeners can call
          // back without deadlock.
          changedObjectsSelected = pendingSelected == null ? null : new Vector(pendingSelected);
          changedObjectsDeselected = pendingDeselected == null ? null : new Vector(pendingDeselected);
          pendingSelected = new Vector();
          pendingDeselected = new Vector();
        }
      }
    }

    // Broadcast the changes
    if (consider_dispatch_event_mode && aDispatchEventMode == 0) {
      fireChanges(changedObjectsSelected, changedObjectsDeselected);
    }

    if (sLogger.isTraceEnabled()) {
      log();
    }
  }

  /**
   * Selects or deselects the given objects.
   *
   * @param aObjects             a collection of objects to be added or removed from the selection
   * @param aSelection           if <code>true</code>, the objects are selected, otherwise the objects are deselected
   * @param aDispatchEventMode   the dispatch mode for the selection events:
   *                             0 fires the event immediately,
   *                             1 collects the changes until {@link #fireCollectedSelectionChanges} is called,
   *                             any other value fires no event.
   */
  public void selectObjects(Collection aObjects, boolean aSelection, int aDispatchEventMode) {

    // Unlike selectObject, this decides dispatch once up front; unchanged objects are simply
    // skipped.
    boolean dispatch_events = listeners.size() > 0 &&
                              (aDispatchEventMode == 1 || aDispatchEventMode == 0);
    Vector changedObjectsSelected = null;
    Vector changedObjectsDeselected = null;
    // Collect all the changes and switch from selection to deselection.

    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(lock)) {
      if (dispatch_events && pendingSelected == null) {
        pendingSelected = new Vector();
        pendingDeselected = new Vector();
      }

      if (aSelection) {
        for (Object object : aObjects) {
          if (selectedMap.put(object, PRESENT) == null) {
            if (dispatch_events) {
              // Only objects whose state actually changed are recorded.
              updateAppendedSelectionChanges(pendingSelected, pendingDeselected, object, aSelection);
            }
          }
        }
      } else {
        for (Object object : aObjects) {
          if (selectedMap.remove(object) != null) {
            if (dispatch_events) {
              updateAppendedSelectionChanges(pendingSelected, pendingDeselected, object, aSelection);
            }
          }
        }
      }

      if (dispatch_events && aDispatchEventMode == 0) {
        changedObjectsSelected = pendingSelected == null ? null : new Vector(pendingSelected);
        changedObjectsDeselected = pendingDeselected == null ? null : new Vector(pendingDeselected);
        pendingSelected = new Vector();
        pendingDeselected = new Vector();
      }
    }

    // Broadcast the changes
    if (dispatch_events && aDispatchEventMode == 0) {
      fireChanges(changedObjectsSelected, changedObjectsDeselected);
    }
  }

  /**
   * Stores the selection change of the given object in two vectors: one vector contains the objects that are selected,
   * the other vector contains the objects that are deselected.
   * This method removes the given object from the vector that corresponds with the selection change, and adds the object
   * when needed to the vector that corresponds to the current selection state.
   *
   * @param aSelectedObjects   a vector that contains the currently selected objects, possibly updated with the given object
   * @param aDeselectedObjects a vector that contains the currently deselected objects, possibly updated with the given object
   * @param aObject            the object that was selected or deselected in a selection call
   * @param aSelection         <code>true</code> if the object was selected, <code>false</code> otherwise
   */
  protected void updateAppendedSelectionChanges(Vector aSelectedObjects, Vector aDeselectedObjects, Object aObject,
                                                boolean aSelection) {
    if (aSelection) {
      // To select an object, we remove the object from the pending deselected calls, Or add it to the
      // pending selected calls
      if (!removeByIdentity(aDeselectedObjects, aObject)) {
        aSelectedObjects.add(aObject);
      }
    } else {
      // To deselect an object, we remove the object from the pending selected calls, Or add it to the
      // pending deselected calls
      if (!removeByIdentity(aSelectedObjects, aObject)) {
        aDeselectedObjects.add(aObject);
      }
    }
  }

  /**
   * Tries to remove an object from a given vector.
   *
   * @param aVector a <code>Vector</code> object with objects
   * @param aObject the object to be removed from the vector
   * @return <code>true</code> if the object was found and removed from the vector,
   * <code>false</code> not found and therefore not removed.
   */
  private boolean removeByIdentity(Vector aVector, Object aObject) {
    // Removes only the first identical occurrence and stops.
    for (int i = 0; i < aVector.size(); i++) {
      if (aVector.get(i) == aObject) {
        aVector.remove(i);
        return true;
      }
    }

    // The given object was not found in the vector
    return false;
  }

  /**
   * Deselects all objects and handles the deselection events according to the given mode.
   *
   * @param aDispatchEventMode 0 fires the event immediately, 1 collects the changes,
   *                           any other value fires no event.
   */
  public void clearSelection(int aDispatchEventMode) {
    // Broadcast a selection change
    Vector changedObjectsSelected = null;
    Vector changedObjectsDeselected = null;

    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(lock)) {
      // Pending changes are only recorded when there are listeners and something is selected; the
      // map is cleared regardless.
      boolean consider_dispatch_event_mode = listeners.size() > 0 && selectedMap.size() > 0;
      if (consider_dispatch_event_mode &&
          (aDispatchEventMode == 1 || aDispatchEventMode == 0)) {
        if (pendingSelected == null) {
          pendingSelected = new Vector();
          pendingDeselected = new Vector();
        }
        for (Object o : selectedMap.originalKeys()) {
          updateAppendedSelectionChanges(pendingSelected, pendingDeselected, o, false);
        }
      }
      selectedMap.clear();

      // Mode 0 fires whatever is pending, including changes collected earlier with mode 1.
      if (aDispatchEventMode == 0) {
        changedObjectsSelected = pendingSelected == null ? null : new Vector(pendingSelected);
        changedObjectsDeselected = pendingDeselected == null ? null : new Vector(pendingDeselected);
        pendingSelected = new Vector();
        pendingDeselected = new Vector();
      }
    }

    if (aDispatchEventMode == 0) {
      fireChanges(changedObjectsSelected, changedObjectsDeselected);
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("clearSelection: DONE");
    }
    if (sLogger.isTraceEnabled()) {
      log();
    }
  }

  protected void fireSelectionEvent(TLcdSelectionChangedEvent aSelectionEvent) {

    // An externally built event discards all pending collected changes before it is delivered.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(lock)) {
      // Do not negotiate anymore with changes since they have just been committed
      if (pendingSelected != null) {
        pendingSelected = new Vector();
        pendingDeselected = new Vector();
      }
    }
    notifyListeners(aSelectionEvent);
  }

  /**
   * Fires all the collected changes in the queue.
   */
  public void fireCollectedSelectionChanges() {
    Vector changedObjectsSelected = null;
    Vector changedObjectsDeselected = null;

    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(lock)) {
      // Empty pending lists become null, and fireChanges then sends nothing.
      if (pendingSelected != null && pendingSelected.size() > 0) {
        changedObjectsSelected = new Vector(pendingSelected);
        pendingSelected.clear();
      }
      if (pendingDeselected != null && pendingDeselected.size() > 0) {
        changedObjectsDeselected = new Vector(pendingDeselected);
        pendingDeselected.clear();
      }
    }

    // Fire the changes
    fireChanges(changedObjectsSelected, changedObjectsDeselected);
  }

  // *************************************************
  // Here start the code to handle events firing
  // *************************************************

  private void fireChanges(Vector aChangedObjectsSelected, Vector aChangedObjectsDeselected) {
    // Fire the changes, if needed.
    if ((aChangedObjectsSelected != null && aChangedObjectsSelected.size() > 0) ||
        (aChangedObjectsDeselected != null && aChangedObjectsDeselected.size() > 0)) {
      // Listeners never receive null lists: a missing side becomes the shared empty vector.
      if (aChangedObjectsSelected == null) {
        aChangedObjectsSelected = emptyVector;
      }
      if (aChangedObjectsDeselected == null) {
        aChangedObjectsDeselected = emptyVector;
      }
      notifyListeners(new TLcdSelectionChangedEvent(selection, aChangedObjectsSelected, aChangedObjectsDeselected));
    }
  }

  private void notifyListeners(TLcdSelectionChangedEvent aSelectionEvent) {
    // The copy-on-write list lets listeners add or remove listeners during notification without
    // affecting this pass.
    for (ILcdSelectionListener l : listeners) {
      l.selectionChanged(aSelectionEvent);
    }
  }

  // *************************************************
  // Here end the code to handle events firing
  // *************************************************

  /**
   * Logs the current selection states.
   */
  public void log() {
    sLogger.trace("Selection:");
    // Reads the map without taking the lock.
    for (Object o : selectedMap.originalKeys()) {
      sLogger.trace("  ->[" + o + "]");
    }
  }
}
