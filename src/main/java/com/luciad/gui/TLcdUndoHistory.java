package com.luciad.gui;

import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * Utility class that keeps track of an undo history.
 * It does not matter which objects can be undone,
 * but the client has to make sure they are undone in the
 * right order.
 * <p>
 *  This class is synchronized (thread-safe).
 */
public class TLcdUndoHistory {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger("com.luciad.gui.TLcdUndoHistory");

  /**
   * Items 0..currentIndex can be undone, newest last. Items after currentIndex can be redone.
   */
  private Vector items;
  /**
   * Ranges from -1, meaning nothing to undo, to items.size() - 1.
   */
  private int currentIndex;

  private PropertyChangeSupport changeSupport;

  /**
   * Creates a new instance.
   */
  public TLcdUndoHistory() {
    items = new Vector();
    currentIndex = -1;
  }

  /**
   * Returns the number of times {@link #undo(ILcdFunction)} can be called,
   * at the current state.
   *
   * @return The number of times the undo method can be called at this point in time
   */
  public synchronized int getUndoLeft() {
    return currentIndex + 1;
  }

  /**
   * Returns the number of times {@link #redo(ILcdFunction)} can be called,
   * at the current state.
   *
   * @return The number of times the redo method can be called at this point in time
   */
  public synchronized int getRedoLeft() {
    // For example, 5 items with currentIndex 2 leave 3 undos and 2 redos.
    return (items.size() - (currentIndex + 1));
  }

  /**
   * Adds the given element at the end of the list. If elements were added to
   * this list but not yet undone, they are removed from the history together
   * with all the items following in the history. Also fires appropriate property
   * change events, to support the getUndoLeft() and getRedoLeft() properties.
   *
   * @param aObject the new object to add to this undo history
   */
  public synchronized void addElement(Object aObject) {
    // The counts are captured before the change so that each event carries both the old and the
    // new value.
    int old_undo_left = getUndoLeft();
    int old_redo_left = getRedoLeft();

    for (int index = 0; index < old_redo_left; ++index) {
      items.removeElementAt(items.size() - 1);
    }
    items.addElement(aObject);
    currentIndex = items.size() - 1;

    // PropertyChangeSupport fires nothing when the old and new values are equal, so an unchanged
    // count produces no event.
    firePropertyChange("undoLeft", new Integer(old_undo_left), new Integer(getUndoLeft()));
    firePropertyChange("redoLeft", new Integer(old_redo_left), new Integer(getRedoLeft()));
  }

  /**
   * Removes all elements from this history.
   */
  public synchronized void removeAllElements() {
    int old_undo_left = getUndoLeft();
    int old_redo_left = getRedoLeft();

    items.removeAllElements();
    currentIndex = -1;

    firePropertyChange("undoLeft", new Integer(old_undo_left), new Integer(getUndoLeft()));
    firePropertyChange("redoLeft", new Integer(old_redo_left), new Integer(getRedoLeft()));
  }

  /**
   * Undoes the last item in this history, i.e. applies the given function
   * on the last object given by the addElement method.
   * The appropriate property change events are fired.
   *
   * @param aUndoFunction the function to be applied on the last object
   */
  public synchronized void undo(ILcdFunction aUndoFunction) {
    // With nothing left to undo this does nothing and throws nothing.
    if (getUndoLeft() > 0) {
      int old_undo_left = getUndoLeft();
      int old_redo_left = getRedoLeft();
      Object object = items.elementAt(currentIndex);
      // The index moves only after the function returns, so a function that throws leaves the
      // history unchanged.
      aUndoFunction.applyOn(object);
      --currentIndex;

      firePropertyChange("undoLeft", new Integer(old_undo_left), new Integer(getUndoLeft()));
      firePropertyChange("redoLeft", new Integer(old_redo_left), new Integer(getRedoLeft()));
    }
  }

  /**
   * Redoes the last item in this history, i.e. applies the given function
   * on the object occupying the current position in the undo history.
   * The appropriate property change events are fired.
   *
   * @param aRedoFunction the function to be applied on the object
   */
  public synchronized void redo(ILcdFunction aRedoFunction) {
    if (getRedoLeft() > 0) {
      int old_undo_left = getUndoLeft();
      int old_redo_left = getRedoLeft();
      // Mirror of undo: step forward first, then reapply the object at the new position.
      ++currentIndex;
      Object object = items.elementAt(currentIndex);
      aRedoFunction.applyOn(object);

      firePropertyChange("undoLeft", new Integer(old_undo_left), new Integer(getUndoLeft()));
      firePropertyChange("redoLeft", new Integer(old_redo_left), new Integer(getRedoLeft()));
    }
  }

  /**
   * Notifies all listeners that have registered interest for notification
   * on this event type.
   *
   * @param propertyName the property name
   * @param oldValue the old value of the property
   * @param newValue the new value of the property
   */
  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    // Before the first listener is added there is no support object, and events are dropped.
    // Callers hold this object's lock, so listeners run under it.
    if (changeSupport != null) {
      changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

  /**
   * Adds a PropertyChangeListener to the listener list.
   * The listener is registered for all properties.
   *
   * @param listener the PropertyChangeListener to be added
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Removes a PropertyChangeListener from the listener list.
   *
   * @param listener the PropertyChangeListener to be removed
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(listener);
    }
  }

}; // class TLcdUndoHistory
