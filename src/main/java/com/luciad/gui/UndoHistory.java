package com.luciad.gui;

import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * This class defines the functionality that implements the actual capability of performing undos,
 * redos, and saving the actions.
 */
public class UndoHistory {

  private static Logger sLogger = LoggerFactory.getLogger(UndoHistory.class.getName());

  /** The stored undoable structures.												*/
  private Vector elements = new Vector();
  /** Index into the element vector													*/
  private int currentIndex = -1;

  private PropertyChangeSupport changeSupport;

  /**
   * Returns the number of undo steps left.
   * @return the number of steps that can still be undone.
   */
  public synchronized int undoCount() {
    // Invariant: -1 <= currentIndex < elements.size(). Elements 0..currentIndex can be undone and
    // the rest can be redone. With 5 elements and currentIndex 2 there are 3 undos and 2 redos.
    return currentIndex + 1;
  }

  /**
   * Returns the number of redoes left.
   * @return the number of steps that can still be redone.
   */
  public synchronized int redoCount() {
    return elements.size() - (currentIndex + 1);
  }

  /**
   * Adds an undoable structure, discarding the elements that could still be redone.
   */
  public synchronized void addElement( Object aElement ){
    // Counts are taken before the change so listeners get the old and new values.
    int undosLeft = undoCount();
    int redosLeft = redoCount();
    for (int i = 0; i < redosLeft; i++) {
      // Removes the redoable tail from the end. With 5 elements and currentIndex 2 this removes 2
      // elements, appends 1, and leaves 4 elements with currentIndex 3.
      elements.removeElementAt(elements.size() - 1);
    }
    elements.addElement(aElement);
    currentIndex = elements.size() - 1;
    firePropertyChange("undoLeft", undosLeft, undoCount());
    firePropertyChange("redoLeft", redosLeft, redoCount());
  }

  /**
   * Removes all undoable structures.
   * The current index is reset.
   */
  public synchronized void removeAllElements() {
    int undosLeft = undoCount();
    int redosLeft = redoCount();
    elements.removeAllElements();
    currentIndex = -1;
    firePropertyChange("undoLeft", undosLeft, undoCount());
    firePropertyChange("redoLeft", redosLeft, redoCount());
  }

  /**
   * Performs an undo operation of the current undoable.
   * @param aToUndo		The structure where to apply the undo operation on.
   */
  public synchronized void undo(ILcdFunction aToUndo) {
    if (undoCount() > 0) {
      int undosLeft = undoCount();
      int redosLeft = redoCount();
      // The element is applied before the index moves back, so a failing applyOn leaves
      // currentIndex unchanged. Undo and redo of one step use the same element.
      aToUndo.applyOn(elements.elementAt(currentIndex));
      currentIndex--;
      firePropertyChange("undoLeft", undosLeft, undoCount());
      firePropertyChange("redoLeft", redosLeft, redoCount());
    }
  }

  /**
   * Performs a redo operation on the current undoable.
   * @param aToRedo		The structure where to apply the redo operation on.
   */
  public synchronized void redo(ILcdFunction aToRedo) {
    if (redoCount() > 0) {
      int undosLeft = undoCount();
      int redosLeft = redoCount();
      // Moves first, then applies, which mirrors undo.
      currentIndex++;
      aToRedo.applyOn(elements.elementAt(currentIndex));
      firePropertyChange("undoLeft", undosLeft, undoCount());
      firePropertyChange("redoLeft", redosLeft, redoCount());
    }
  }

  /**
   * Fires a property change to the registered listeners, if any.
   * @param aProperty	The property that has changed
   * @param aOldValue	The old value of the property
   * @param aNewValue	The new value of the property
   */
  protected void firePropertyChange(String aProperty, Object aOldValue, Object aNewValue) {
    // changeSupport is created only when the first listener is added; until then nothing is fired.
    // Callers are synchronized, so listeners run while this history's lock is held.
    if (changeSupport != null) {
      changeSupport.firePropertyChange(aProperty, aOldValue, aNewValue);
    }
  }

  /**
   * Adds a <code>PropertyChangeListener</code> to the listener list.
   * The listener is registered for all properties.
   *
   * @param		aListener		The PropertyChangeListener to be added
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener aListener) {
    if (changeSupport == null) {
      // Created lazily so histories without listeners carry no support object.
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Removes a PropertyChangeListener from the listener list.
   * This removes a PropertyChangeListener that was registered
   * for all properties.
   *
   * @param		aListener		The PropertyChangeListener to be removed
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener aListener) {
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(aListener);
    }
  }
}
