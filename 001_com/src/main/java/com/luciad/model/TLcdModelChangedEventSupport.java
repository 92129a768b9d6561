package com.luciad.model;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * <p>This class offers functionality for an <code>ILcdModel</code> implementation that should fire
 * events to model listeners. It offers the methods of <code>ILcdEditable</code>, but doesn't
 * actually alter the model. Rather than making all model listeners react to every single changed
 * element, this class collects model changes so that they can be fired to the listeners in a
 * single <code>modelChanged</code> event per listener.</p>
 * <p>The class is typically not used as a stand-alone, but rather as a part of another model
 * implementation.</p>
 */
public class TLcdModelChangedEventSupport {

  /**
   * Only the model reference passed in is kept, and it becomes the source of every event fired
   * here.
   */
  private ILcdModel model;
  private int pendingChangeMask;
  /**
   * Null until the first change is recorded, and reset to null after each fire and when the last
   * listener is removed.
   */
  private Map<Object, Integer> pendingChanges;
  /**
   * Null whenever there are no listeners, which is what canDispatch tests to skip recording
   * entirely.
   */
  private Vector modelListeners;

  /**
   * Creates a new TLcdModelChangedEventSupport.
   *
   * @param aModel the model that will determine the source of this event support.
   */
  public TLcdModelChangedEventSupport(ILcdModel aModel) {
    model = aModel;
  }

  /**
   * <p>Records a pending change for the given object, so that it can be fired later by
   * <code>fireCollectedModelChanges</code>. The pending changes map each object (by identity) to a
   * code describing what happened to it:
   * <table> <tr> <td><code>1</code></td> <td>The object was changed.</td> </tr> <tr>
   * <td><code>2</code></td> <td>The object was added.</td> </tr> <tr> <td><code>3</code></td>
   * <td>The object was removed.</td> </tr> </table>
   * </p>
   * <p>Consecutive changes to the same object are combined: an added object that is changed stays
   * added, a removed object that is added again counts as changed, and an added object that is
   * removed again is dropped. The pending change mask gets bit <code>1</code> for a change,
   * <code>2</code> for an addition and <code>4</code> for a removal.</p>
   */
  private synchronized void recordPendingChange(Object aObject, int aChange) {
    if (pendingChanges == null) {
      // An identity map, so two distinct elements that are equal() are still tracked as separate
      // entries.
      pendingChanges = new IdentityHashMap<Object, Integer>();
    }

    Integer value = pendingChanges.get(aObject);

    switch (aChange) {
      case 1: {
        // Changed
        pendingChangeMask |= 1;

        // An element still pending as added stays added: listeners have never seen it, so a change
        // adds nothing for them.
        if (value == null ||
            value.intValue() != 2) {
          pendingChanges.put( aObject, new Integer(1) );
        }
        break;
      }
      case 2: {
        // Added
        pendingChangeMask |= 2;

        // Removed and then added again means the element is still present, so it is reported as
        // changed rather than as added.
        if (value == null ||
            value.intValue() != 3) {
          pendingChanges.put( aObject, new Integer(2) );
        }
        else {
          pendingChanges.put( aObject, new Integer(1) );
        }
        break;
      }
      case 3: {
        // Removed
        pendingChangeMask |= 4;

        if (value == null ||
            value.intValue() != 2) {
          pendingChanges.put( aObject, new Integer(3) );
        }
        else {
          // Added and then removed again is dropped from the map, but the bits already set in the
          // mask stay set.
          pendingChanges.remove(aObject);
        }
        break;
      }
      // Unknown change codes leave both the map and the mask untouched.
      default:
        // Do nothing with other changes.
        break;
    }
  }

  /**
   * This method fires a <code>modelChanged</code> event to all of this model's ModelListeners,
   * describing the elements that have been added, changed or removed previously. All of these
   * changes are put in one aggregated event per listener.
   */
  public void fireCollectedModelChanges() {
    int model_change = 0;
    Map<Object, Integer> model_changes = null;
    Vector model_listeners_clone = null;

    // The state is taken under the lock, but listeners are called outside it, so other threads can
    // keep recording changes during dispatch.
    synchronized (this) {
      // If there are no model listeners or no changes to be fired, then we don't have anything else to do.
      if(modelListeners != null && pendingChangeMask != 0) {
        if (pendingChanges == null) {
          // allElementsRemoved and allElementsChanged can set the mask with no map, so listeners
          // get an empty map instead of null.
          pendingChanges = new IdentityHashMap<Object, Integer>();
        }
        // Move the collected model changes to local variables, so that the collected variable will be in an initial state.
        model_changes = pendingChanges;
        model_change = pendingChangeMask;

        // The pending state is reset before dispatch, so changes recorded by listeners go into a
        // new map for the next fire.
        pendingChanges = null;
        pendingChangeMask = 0;

        // Create a copy of the listener vector so that it won't be affected
        // when the modelChanged() method is executed.
        model_listeners_clone = new Vector();
        // Listeners are copied so that adding or removing listeners during dispatch does not
        // affect this round.
        for (int index = 0; index < modelListeners.size(); index++) {
          ILcdModelListener listener = (ILcdModelListener)modelListeners.elementAt(index);
          model_listeners_clone.addElement( listener );
        }
      }
    }
    // Dispatch the event.
    if (model_change != 0) {
      for (int index = 0; index < model_listeners_clone.size(); index++) {
        ILcdModelListener listener = (ILcdModelListener)model_listeners_clone.elementAt(index);
        // Each listener gets its own event object, but all of them share the same change map.
        listener.modelChanged(new TLcdModelChangedEvent(model, model_change, model_changes));
      }
    }
  }

  /**
   * Adds the given object as a pending "add" event. Nothing happens if no model listeners have been
   * added to the model.
   *
   * @param aObject    the object to be accepted.
   * @param aEventMode the mode to be applied to the event.
   */
  public void elementAdded(Object aObject, int aEventMode) {
    // Mode 0 records and fires at once, mode 1 only records, and any other mode does nothing.
    // Changes made before the first listener is added are never recorded.
    if (canDispatch(aEventMode)) {
      recordPendingChange(aObject, 2);
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Adds the given objects as pending "add" events. Nothing happens if no model listeners have been
   * added to the model.
   *
   * @param aObjects   a vector of objects to be accepted.
   * @param aEventMode the mode to be applied to the events.
   */
  public void elementsAdded(Vector aObjects, int aEventMode) {
    if (canDispatch(aEventMode)) {
      // All elements are recorded first; with mode 0 there is then a single fire for the whole
      // vector.
      for (Enumeration enumeration = aObjects.elements(); enumeration.hasMoreElements();) {
        recordPendingChange(enumeration.nextElement(), 2);
      }
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Adds the given object as a pending "remove" event to this model. Nothing happens if no model
   * listeners have been added to this model.
   *
   * @param aObject    the object to be removed.
   * @param aEventMode the mode to be applied to the event.
   */
  public void elementRemoved(Object aObject, int aEventMode) {
    if (canDispatch(aEventMode)) {
      recordPendingChange(aObject, 3);
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Adds the given objects as pending "remove" events to this model. Nothing happens if no model
   * listeners have been added to this model.
   *
   * @param aObjects   the objects to be removed.
   * @param aEventMode the mode to be applied to the event.
   */
  public void elementsRemoved(Vector aObjects, int aEventMode) {
    if (canDispatch(aEventMode)) {
      for (Enumeration enumeration = aObjects.elements(); enumeration.hasMoreElements();) {
        recordPendingChange(enumeration.nextElement(), 3);
      }
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Adds a pending 'all elements removed' event to this model. This will clear all the other
   * pending events. With event mode <code>0</code> the collected changes are fired immediately,
   * with event mode <code>1</code> they are kept until <code>fireCollectedModelChanges</code> is
   * called; any other mode is ignored.
   *
   * @param aEventMode The mode to be applied to the event.
   */
  public void allElementsRemoved(int aEventMode) {
    if (canDispatch(aEventMode)) {
      synchronized (this) {
        // This is an assignment, not an OR: all earlier add, change and remove bits are replaced.
        pendingChangeMask = 8;
        if( pendingChanges != null ) {
          // The per-element entries are cleared because "all removed" supersedes them.
          pendingChanges.clear();
        }
      }
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Adds the given object as a pending change to the model.
   *
   * @param aObject    the object that has changed.
   * @param aEventMode the mode to be applied to the event.
   */
  public void elementChanged(Object aObject, int aEventMode) {
    if (canDispatch(aEventMode)) {
      recordPendingChange(aObject, 1);
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Adds the given objects as pending changes to the model.
   *
   * @param aObjects   the objects that have changed.
   * @param aEventMode the mode to be applied to the event.
   */
  public void elementsChanged(Vector aObjects, int aEventMode) {
    if (canDispatch(aEventMode)) {
      for (Enumeration enumeration = aObjects.elements(); enumeration.hasMoreElements();) {
        recordPendingChange(enumeration.nextElement(), 1);
      }
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Adds a pending 'all elements changed' event to this model. With event mode <code>0</code> the
   * collected changes are fired immediately, with event mode <code>1</code> they are kept until
   * <code>fireCollectedModelChanges</code> is called; any other mode is ignored.
   *
   * @param aEventMode The mode to be applied to the event.
   */
  public void allElementsChanged(int aEventMode) {
    if (canDispatch(aEventMode)) {
      synchronized (this) {
        // Bit 0x10 is set together with the plain changed bit. The map is left alone, so
        // per-element entries recorded earlier are still delivered.
        pendingChangeMask |= 0x10;
        pendingChangeMask |= 1;
      }
      if (aEventMode == 0) {
        fireCollectedModelChanges();
      }
    }
  }

  /**
   * Checks whether changes can be dispatched to listeners. Only the specified event mode and
   * having model listeners define whether changes can be dispatched or not.
   *
   * @param aEventMode The mode to be applied to the event.
   * @return <code>true</code> if the specified event mode is <code>0</code> or <code>1</code> and
   *         if there is a listener; <code>false</code> otherwise.
   */
  private boolean canDispatch(int aEventMode) {
    return (modelListeners != null && (aEventMode == 0 || aEventMode == 1));
  }

  /**
   * Adds a new ModelListener to this model. The ModelListener should be very light-weight, as it
   * will react to <code>modelChanged</code> calls in a synchronous way. The listener will be added
   * to the model's listeners-list.
   *
   * @param aModelListener the model listener to add to the list of model listeners.
   * @throws NullPointerException if <code>modelListener</code> is <code>null</code>.
   */
  public synchronized void addModelListener(ILcdModelListener aModelListener) {
    if (aModelListener == null) {
      throw new NullPointerException("Cannot add null model listener.");
    }
    if (modelListeners == null) {
      modelListeners = new Vector();
    }
    // Duplicates are kept, so a listener added twice is notified twice per fire.
    modelListeners.addElement(aModelListener);
  }

  /**
   * Removes a ModelListener from this model. The listener should previously have been added to the
   * model, but this is no prerequisite for the method to work properly.
   *
   * @param aModelListener the model listener to remove from the list of model listeners.
   * @throws NullPointerException if <code>modelListener</code> is <code>null</code>.
   */
  public synchronized void removeModelListener(ILcdModelListener aModelListener) {
    if (aModelListener == null) {
      throw new NullPointerException("Cannot add null model listener.");
    }
    if (modelListeners != null) {
      // Vector.removeElement removes only the first occurrence of a listener added more than once.
      modelListeners.removeElement(aModelListener);
      // Release the listener vector and pending changes if a model doesn't have listeners.
      if (modelListeners.size() == 0) {
        modelListeners = null;
        // Pending changes are dropped with the last listener, since nobody would receive them.
        pendingChanges = null;
      }
    }
  }
}
