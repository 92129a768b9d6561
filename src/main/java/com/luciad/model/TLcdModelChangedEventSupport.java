package com.luciad.model;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class implements the logic for firing TLcdModelChangedEvents. It helps to implement
 * models in a uniform way.
 * <p/>
 * Create an instance of this class in the constructor of your model. Use the <code>elementXXX</code>
 * methods to indicate how the model was changed. Typically, this includes
 * <code>elementChanged</code> when an object is modified, <code>elementRemoved</code> when an
 * object is removed and <code>elementAdded</code> when an object is added.
 * If all objects in the model changed, call <code>allElementsChanged</code>. If all objects in the model were
 * removed, call <code>allElementsRemoved</code>. If you are adding or removing many objects
 * at once, the methods that take a Vector as argument should be used. These methods
 * collect the event information in order to fire only one event at the end of the operation.
 * To fire collected model changed events from different <code>elementXXXsXXX</code> calls, call
 * <code>fireCollectedModelChanges</code>. Use the <code>addModelListener</code> and <code>removeModelListener</code>
 * methods to register and unregister <code>ILcdModelListener</code> s. From within your
 * <code>ILcdModel.addModelListener</code> and <code>ILcdModel.removeModelListener</code> methods, call
 * <code>TLcdModelChangedEventSupport.addModelListener</code> and
 * <code>TLcdModelChangedEventSupport.removeModelListener</code>.
 */
public class TLcdModelChangedEventSupport {

  /**
   * Back-reference passed as the source of every fired TLcdModelChangedEvent; it is stored as
   * given and never checked for null here.
   */
  private ILcdModel model;
  /**
   * Bit set of pending change kinds: 1 changed, 2 added, 4 removed, 8 all removed, 0x10 all
   * changed. Zero means there is nothing to fire.
   */
  private int changeFlags;
  /**
   * Identity map from object to its net pending change code (1, 2 or 3). It is created lazily and
   * handed to the event on fire, so a fresh map is needed afterwards.
   */
  private Map pendingChanges;
  /**
   * The model listener list
   */
  private Vector modelListeners;

  /**
   * @param aModel The model constructing this TLcdModelChangedEventSupport. May not be null.
   */
  public TLcdModelChangedEventSupport(ILcdModel aModel) {
    // Listener and change state stay null until the first listener is registered.
    model = aModel;
  }

  /**
   * Collects the change of an object.
   * @param aObject The object for which the change occurred.
   * @param aChange The change that happened: 1 for changed, 2 for added, 3 for removed.
   */
  private synchronized void recordChange(
      Object aObject, int aChange) {
    // Lazily created because the map is nulled after each fire and when the last listener leaves.
    if (pendingChanges == null) {
      pendingChanges = new IdentityHashMap();
    }
    // Earlier pending change for this same object, compared by identity, so that successive
    // changes can be merged into one net change.
    Integer oChange = (Integer) pendingChanges.get(aObject);
    switch (aChange) {
    case 3:
      // The removed bit stays set even when an add and a remove cancel out, so the event may carry
      // the flag with no entry for the object.
      changeFlags |= 4;
      if (oChange == null || oChange.intValue() != 2) {
        pendingChanges.put(aObject, new Integer(3));
      } else {
        // removing a newly added object cancels out both changes
        pendingChanges.remove(aObject);
      }
      break;
    case 2:
      // Example: remove(x) then add(x) leaves x mapped to 1 (changed) while flags 4 and 2 stay
      // set.
      changeFlags |= 2;
      if (oChange == null || oChange.intValue() != 3) {
        pendingChanges.put(aObject, new Integer(2));
      } else {
        // adding a removed object again is the same as changing it
        pendingChanges.put(aObject, new Integer(1));
      }
      break;
    case 1:
      changeFlags |= 1;
      // A pending add is kept as an add, because listeners that learn of the add already see the
      // object's current state.
      if (oChange == null || oChange.intValue() != 2) {
        pendingChanges.put(aObject,
                           new Integer(1));
      }
      // changing an added object is equivalent to simply adding it.
      break;
    }
  }

  /**
   * Allows to fire collected model changes.
   */
  public void fireCollectedModelChanges() {
    // Copied out under the lock so listeners are called without holding it; a listener that
    // records or fires again from its callback cannot deadlock.
    int model_change = 0;
    Map model_changes = null;
    Vector model_listeners_clone = null;

    synchronized (this) {
      // Nothing fires when there are no listeners or no pending flags. In that case pending
      // changes stay collected for a later call.
      if (modelListeners != null && changeFlags != 0) {
        // get current state of the knowledge about the changed objects in the model
        if (pendingChanges == null) {
          // For example, allElementsChanged records flags but no objects, so an empty map is
          // supplied instead of null.
          pendingChanges = new IdentityHashMap();
        }
        model_changes = pendingChanges;

        // and re-initialize these fields for the next model update
        model_change = changeFlags;
        // The collected map now belongs to the event, and later changes start in a new map.
        pendingChanges = null;
        changeFlags = 0;

        // clone the vector of listeners, so no other thread can influence our firing.
        model_listeners_clone = new Vector();
        for (int index = 0; index < modelListeners.size(); index++) {
          ILcdModelListener listener = (ILcdModelListener) modelListeners.elementAt(index);
          model_listeners_clone.addElement(listener);

        }
      }
    }

    // fire the event using the collected information and the local model_listeners_clone.
    if (model_change != 0) {
      // Each listener gets its own event instance over the same shared changes map.
      for (int index = 0; index < model_listeners_clone.size(); index++) {
        ILcdModelListener listener = (ILcdModelListener) model_listeners_clone.elementAt(index);
        listener.modelChanged(new TLcdModelChangedEvent(model, model_change, model_changes));
      }
    }
  }

  /**
   * Informs the model support class that an object has been added to the model.
   * @param aObject The object that is added to the model.
   * @param aEventMode Indicates whether the change has to be described in a unique event.
   */
  public void elementAdded(Object aObject, int aEventMode) {
    // With mode 1 the change is only collected; with mode 0 it is fired at once together with
    // anything collected earlier.
    if (isNotifyEnabled(aEventMode)) {
      recordChange(aObject, 2);
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Informs the model support class that some objects has been added.
   * @param aObjects All the objects that have just been added to the model.
   * @param aEventMode Indicates whether the change has to be described in a one unique event.
   */
  public void elementsAdded(Vector aObjects, int aEventMode) {
    // Mode 1 batches the whole vector into one event; a null vector throws NullPointerException.
    if (isNotifyEnabled(aEventMode)) {
      for (Enumeration enum_oAffectedOObject = aObjects.elements();
           enum_oAffectedOObject.hasMoreElements();) {
        Object elem_oElement = enum_oAffectedOObject.nextElement();
        recordChange(elem_oElement, 2);
      }
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Informs the model support class that an object has been removed from the model.
   * @param aObject The object that is removed from the model.
   * @param aEventMode Indicates whether the change has to be described in a unique event.
   */
  public void elementRemoved(Object aObject, int aEventMode) {
    if (isNotifyEnabled(aEventMode)) {
      recordChange(aObject, 3);
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Informs the model support class that some objects has been removed.
   * @param aObjects All the objects that have just been removed from the model.
   * @param aEventMode Indicates whether the change has to be described in a one unique event.
   */
  public void elementsRemoved(Vector aObjects, int aEventMode) {
    if (isNotifyEnabled(aEventMode)) {
      for (Enumeration enum_oAffectedOObject = aObjects.elements();
           enum_oAffectedOObject.hasMoreElements();) {
        Object elem_oElement = enum_oAffectedOObject.nextElement();
        recordChange(elem_oElement, 3);
      }
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Informs the model support class that all objects has been removed.
   * @param aEventMode Indicates whether the change has to be described in a unique event.
   */
  public void allElementsRemoved(int aEventMode) {
    if (isNotifyEnabled(aEventMode)) {
      synchronized (this) {
        // Replaces any earlier flags, so changes recorded before this point are reported only as
        // "all removed".
        changeFlags = 8;
        if (pendingChanges != null) {
          // Per-object entries are meaningless once everything is gone.
          pendingChanges.clear();
        }
      }
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Informs the model support class that an object has been changed.
   * @param aObject The object that has been changed.
   * @param aEventMode Indicates whether the change has to be described in a unique event.
   */
  public void elementChanged(Object aObject, int aEventMode) {
    if (isNotifyEnabled(aEventMode)) {
      recordChange(aObject, 1);
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Informs the model support class that some objects has been changed.
   * @param aObjects All the objects that have been changed.
   * @param aEventMode Indicates whether the change has to be described in a unique event.
   */
  public void elementsChanged(Vector aObjects, int aEventMode) {
    if (isNotifyEnabled(aEventMode)) {
      for (Enumeration enum_oAffectedOObject = aObjects.elements();
           enum_oAffectedOObject.hasMoreElements();) {
        Object elem_oElement = enum_oAffectedOObject.nextElement();
        Object affectedOObject = elem_oElement;
        recordChange(affectedOObject, 1);
      }
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Informs the model support class that all objects must be considered as changed.
   * @param aEventMode Indicates whether the change has to be described in a unique event.
   */
  public void allElementsChanged(int aEventMode) {
    if (isNotifyEnabled(aEventMode)) {
      synchronized (this) {
        // "All changed" also sets the plain changed bit, so listeners that only test bit 1 still
        // react.
        changeFlags |= 0x10;
        changeFlags |= 1;
      }
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Mode 0 fires the change at once, mode 1 collects it for a later fire, other modes send no event.
   * @param aEventMode the requested event mode
   * @return true if listeners are registered and the mode asks for an event.
   */
  private boolean isNotifyEnabled(int aEventMode) {
    // Changes are not recorded at all while no listener is registered, and that check is made
    // without the lock.
    return (modelListeners != null) && (
        (aEventMode == 0) ||
        (aEventMode == 1));
  }

  /**
   * Adds a model listener to this model.
   * @param aModelListener The listener to be added.
   */
  public synchronized void addModelListener(ILcdModelListener aModelListener) {
    if (aModelListener == null) {
      throw new NullPointerException("Cannot add null model listener.");
    }
    if (modelListeners == null) {
      modelListeners = new Vector();
    }
    modelListeners.addElement(aModelListener);
  }

  /**
   * Removes a model listener from this model.
   * @param aModelListener The listener to be removed.
   */
  public synchronized void removeModelListener(ILcdModelListener aModelListener) {
    if (aModelListener == null) {
      // The message says "add" even though this is the remove path.
      throw new NullPointerException("Cannot add null model listener.");
    }
    if (modelListeners != null) {
      modelListeners.removeElement(aModelListener);
      // Dropping the last listener discards pending changes, so they are not delivered to a
      // listener added later.
      if (modelListeners.size() == 0) {
        modelListeners = null;
        pendingChanges = null;
      }
    }
  }
}
