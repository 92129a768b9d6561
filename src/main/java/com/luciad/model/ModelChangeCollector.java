package com.luciad.model;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * <p>Class that can be used to dispatch {@link ModelChangeEvent model change events} by delegation.
 */
public class ModelChangeCollector {

  /**
   * The model is only used as the event source. Flags and per-element changes accumulate until the
   * next fire. listeners stays null while there are none, which also disables recording.
   */
  private ILcdModel model;
  private int pendingFlags;
  private Map<Object, Integer> pendingChanges;
  private Vector listeners;

  /**
   * Create a new ModelChangeCollector for a given model. This model is used to
   * set as the source of the (automatically created) <code>ModelChangeEvent</code>s
   * dispatched by this instance.
   */
  public ModelChangeCollector(ILcdModel aModel) {
    model = aModel;
  }

  /**
   * This method records a change for the given object.
   *
   * @param aObject     a changed/added/removed object
   * @param aChangeType a change type of <code>ModelChangeEvent.OBJECT_CHANGED</code>
   *                    <code>ModelChangeEvent.OBJECT_ADDED</code>, or
   *                    <code>ModelChangeEvent.OBJECT_REMOVED</code>
   */
  private synchronized void recordChange(Object aObject,
                                         int aChangeType) {
    // Keys are compared by identity, so equal but distinct objects are tracked as separate
    // changes.
    if (pendingChanges == null) {
      pendingChanges = new IdentityHashMap<Object, Integer>();
    }
    Integer cached = pendingChanges.get(aObject);
    switch (aChangeType) {
    case TLcdModelChangedEvent.OBJECT_CHANGED:
      pendingFlags = pendingFlags | TLcdModelChangedEvent.OBJECTS_CHANGED;
      // An element added and then changed within one batch stays ADDED. An earlier REMOVED entry
      // is overwritten by CHANGED.
      if (cached == null || cached.intValue() != TLcdModelChangedEvent.OBJECT_ADDED) {
        pendingChanges.put(aObject, TLcdModelChangedEvent.OBJECT_CHANGED);
      }
      break;
    case TLcdModelChangedEvent.OBJECT_ADDED:
      pendingFlags = pendingFlags | TLcdModelChangedEvent.OBJECTS_ADDED;
      if (cached != null && cached.intValue() == TLcdModelChangedEvent.OBJECT_REMOVED) {
        // REMOVED then ADDED == CHANGED
        pendingChanges.put(aObject, TLcdModelChangedEvent.OBJECT_CHANGED);
      } else {
        pendingChanges.put(aObject, TLcdModelChangedEvent.OBJECT_ADDED);
      }
      break;
    case TLcdModelChangedEvent.OBJECT_REMOVED:
      pendingFlags = pendingFlags | TLcdModelChangedEvent.SOME_OBJECTS_REMOVED;
      // The entry is dropped, but the ELEMENTS_REMOVED flag set above remains, so the event can
      // report removals with no matching element.
      if (cached != null && cached.intValue() == TLcdModelChangedEvent.OBJECT_ADDED) {
        // ADDED then REMOVED cancels out
        pendingChanges.remove(aObject);
      } else {
        pendingChanges.put(aObject, TLcdModelChangedEvent.OBJECT_REMOVED);
      }
      break;
    // Unknown change types record nothing and set no flag.
    default:
      break;
    }

  }

  /**
   * Create and fire a fully assembled <code>ModelChangeEvent</code> with all changes since
   * the last fired event. Once the event is fired, all pending changes are cleared and further
   * changes are recorded anew until a subsequent event is fired.
   */
  public void fireCollectedModelChanges() {
    int flags = 0;
    Map changes = null;
    Vector v = null;

    synchronized (this)    // prevent collisions with recordChange
    {
      // Nothing is fired without listeners or flags, and the pending state is then left unchanged.
      if (listeners != null && pendingFlags != 0) {
        // Ensures the event always gets a non-null map, even when only ALL_ELEMENTS_* flags were
        // set.
        if (pendingChanges == null) {
          pendingChanges = new IdentityHashMap<Object, Integer>();
        }
        changes = pendingChanges;
        pendingChanges = null;
        flags = pendingFlags;
        pendingFlags = 0;
        // The snapshot is taken under the lock so listeners run outside it. They can then add or
        // remove listeners or record changes without deadlock or concurrent modification.
        v = new Vector();
        for (int i = 0; i < listeners.size(); i++) {
          v.addElement(listeners.elementAt(i));
        }
      }
    }

    if (flags != 0) {
      // Each listener gets its own event object, but all of them share the same changes map.
      for (int i = 0; i < v.size(); i++) {
        ((ILcdModelListener) v.elementAt(i)).modelChanged(
            new TLcdModelChangedEvent(model, flags, changes)
        );
      }
    }
  }

  /**
   * Records that the given object was added.
   *
   * @param aObject         the object that was added
   * @param aFireImmediate  the fire mode; when 0, the collected changes are fired right away.
   */
  public void elementAdded(Object aObject,
                           int aFireImmediate) {
    // Fire mode 1 only records the change. Any value other than 0 or 1 drops the change entirely.
    if (shouldCollect(aFireImmediate)) {
      recordChange(aObject, TLcdModelChangedEvent.OBJECT_ADDED);
      if (aFireImmediate == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Records that the given objects were added.
   *
   * @param aElementVector  a vector with the objects that were added
   * @param aFireImmediate  the fire mode; when 0, the collected changes are fired right away.
   */
  public void elementsAdded(Vector aElementVector,
                            int aFireImmediate) {
    if (shouldCollect(aFireImmediate)) {
      Enumeration enumeration = aElementVector.elements();
      while (enumeration.hasMoreElements()) {
        recordChange(enumeration.nextElement(), TLcdModelChangedEvent.OBJECT_ADDED);
      }
      if (aFireImmediate == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Records that the given object was removed.
   *
   * @param aObject         the object that was removed
   * @param aFireImmediate  the fire mode; when 0, the collected changes are fired right away.
   */
  public void elementRemoved(Object aObject,
                             int aFireImmediate) {
    if (shouldCollect(aFireImmediate)) {
      recordChange(aObject, TLcdModelChangedEvent.OBJECT_REMOVED);
      if (aFireImmediate == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Records that the given objects were removed.
   *
   * @param aElementVector  a vector with the objects that were removed
   * @param aFireImmediate  the fire mode; when 0, the collected changes are fired right away.
   */
  public void elementsRemoved(Vector aElementVector,
                              int aFireImmediate) {
    if (shouldCollect(aFireImmediate)) {
      Enumeration enumeration = aElementVector.elements();
      while (enumeration.hasMoreElements()) {
        recordChange(enumeration.nextElement(), TLcdModelChangedEvent.OBJECT_REMOVED);
      }
      if (aFireImmediate == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Indicate that all elements were removed.
   *
   * @param aFireImmediate  the fire mode; when 0, the collected changes are fired right away.
   */
  public void allElementsRemoved(int aFireImmediate) {
    if (shouldCollect(aFireImmediate)) {
      synchronized (this) {
        // The flags are replaced rather than combined, and per-element entries are cleared, so
        // earlier adds and changes are no longer reported.
        pendingFlags = TLcdModelChangedEvent.ALL_OBJECTS_REMOVED;
        if (pendingChanges != null) {
          pendingChanges.clear();
        }
      }
      if (aFireImmediate == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Records that the given object was changed.
   *
   * @param aObject         the object that was changed
   * @param aFireImmediate  the fire mode; when 0, the collected changes are fired right away.
   */
  public void elementChanged(Object aObject,
                             int aFireImmediate) {
    if (shouldCollect(aFireImmediate)) {
      recordChange(aObject, TLcdModelChangedEvent.OBJECT_CHANGED);
      if (aFireImmediate == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Records that the given objects were changed.
   *
   * @param aElementVector  a vector with the objects that were changed.
   * @param aFireImmediate  the fire mode; when 0, the collected changes are fired right away.
   */
  public void elementsChanged(Vector aElementVector,
                              int aFireImmediate) {
    if (shouldCollect(aFireImmediate)) {
      Enumeration enumeration = aElementVector.elements();
      while (enumeration.hasMoreElements()) {
        recordChange(enumeration.nextElement(), TLcdModelChangedEvent.OBJECT_CHANGED);
      }
      if (aFireImmediate == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Indicate that all elements were changed.
   *
   * @param aFireImmediate  the fire mode; when 0, the collected changes are fired right away.
   */
  public void allElementsChanged(int aFireImmediate) {
    if (shouldCollect(aFireImmediate)) {
      synchronized (this) {
        // Unlike the removal case, earlier flags and per-element entries are kept.
        pendingFlags = pendingFlags | TLcdModelChangedEvent.ALL_OBJECTS_CHANGED;
        pendingFlags = pendingFlags | TLcdModelChangedEvent.OBJECTS_CHANGED;
      }
      if (aFireImmediate == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  // changes are only collected when there are listeners and the fire mode is 0 or 1
  private boolean shouldCollect(int aFireImmediate) {
    return (listeners != null && (aFireImmediate == 0 || aFireImmediate == 1));
  }

  /**
   * Add a new model listener to the list of receivers. This listener will not
   * be notified of new changes unless those are fired using the
   * <code>fireCollectedModelChanges</code> method.
   *
   * @param aModelListener the listener that should be added.
   * @throws java.lang.NullPointerException
   *          when <b>aModelListener</b> is null.
   */
  public synchronized void addModelListener(ILcdModelListener aModelListener) {
    if (aModelListener == null) {
      throw new NullPointerException("Cannot add null model listener.");
    }
    // Listeners are not checked for duplicates, so one added twice is notified twice.
    if (listeners == null) {
      listeners = new Vector();
    }

    listeners.addElement(aModelListener);
  }

  /**
   * Remove a model listener from the list of receivers. This will cause the
   * listener to be cut off from any subsequent notifications.
   *
   * @param aModelListener the listener that should be removed.
   * @throws java.lang.NullPointerException
   *          when <b>aModelListener</b> is null.
   */
  public synchronized void removeModelListener(ILcdModelListener aModelListener) {
    if (aModelListener == null) {
      throw new NullPointerException("Cannot add null model listener.");
    }
    if (listeners != null) {
      listeners.removeElement(aModelListener);
      // Once the last listener is removed, pending per-element changes are discarded and recording
      // stops.
      if (listeners.size() == 0) {
        listeners = null;
        pendingChanges = null;
      }
    }
  }

}
