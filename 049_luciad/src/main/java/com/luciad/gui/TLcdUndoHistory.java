package com.luciad.gui;

import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * Used to remember previous actions, and give the possibility to undo and redo
 * actions. The history also keeps track of the possible number of undo's or
 * redo's left.
 *
 */
public class TLcdUndoHistory {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdUndoHistory.class.getName());

  /**
   * Elements 0..cursor can be undone. Elements after cursor can be redone.
   */
  private Vector elements = new Vector();
  /** Index of the element that will be undone next, or -1 if there is none. */
  private int cursor = -1;

  private PropertyChangeSupport changeSupport;

  /**
   * Returns the number of undo actions that currently can be performed on this
   * history.
   *
   * This is the number of undo actions left in this undo manager.
   *
   * @return An <code>int</code> containing the number of undos left
   */
  public synchronized int getUndoLeft() {

    // For example, cursor -1 gives 0 undos, and cursor 2 gives 3.
    return cursor + 1;

  }

  /**
   * Returns the number of redo actions that the current state of the history
   * allows this redo manager to perform.
   *
   * This is the number of redo actions left in this undo manager.
   *
   * @return An <code>int</code> containing the number of redos left
   */
  public synchronized int getRedoLeft() {

    // For example, 5 elements with cursor 2 leave 5 - 3 = 2 redos.
    return elements.size() - ( cursor + 1 );

  }

  /**
   * Adds an element to the history, and moves the position to perform undo's or
   * redo's up to the added element (which leaves the new cursor position
   * at this added element).
   *
   * Redo actions that are left when the new element is added are discarded.
   */
  public synchronized void addElement( Object aObject ) {
    // Counts are captured before mutation so the events carry both the old and the new values.
    int old_undo_left = getUndoLeft();
    int old_redo_left = getRedoLeft();
    int redo_left = elements.size() - ( cursor + 1 );
    // The redo tail is removed from the end. For example, 5 elements with cursor 2 lose 2
    // elements, and the add then gives 4 elements with cursor 3.
    for ( int index = 0; index < redo_left; index++ ) {
      elements.removeElementAt( elements.size() - 1 );
    }
    elements.addElement( aObject );
    cursor = elements.size() - 1;
    firePropertyChange( "undoLeft", new Integer( old_undo_left ), new Integer( getUndoLeft() ) );
    firePropertyChange( "redoLeft", new Integer( old_redo_left ), new Integer( getRedoLeft() ) );
  }

  /**
   * Removes all elements. I.e. all possible undo or redo actions are removed.
   */
  public synchronized void removeAllElements() {
    int old_undo_left = getUndoLeft();
    int old_redo_left = getRedoLeft();
    elements.removeAllElements();
    cursor = -1;
    firePropertyChange( "undoLeft", new Integer( old_undo_left ), new Integer( getUndoLeft() ) );
    firePropertyChange( "redoLeft", new Integer( old_redo_left ), new Integer( getRedoLeft() ) );
  }

  /**
   * Performs the undo function on the current element of the stack.
   *
   * @param aUndoFunction the ILcdFunction applied on the Object previously set
   * with addElement.
   */
  public synchronized void undo( ILcdFunction aUndoFunction ) {
    if ( getUndoLeft() > 0 ) {
      int old_undo_left = getUndoLeft();
      int old_redo_left = getRedoLeft();
      Object object = elements.elementAt( cursor );
      // The function runs before the cursor moves. If it throws, the cursor is unchanged and no
      // event fires.
      aUndoFunction.applyOn( object );
      cursor--;
      firePropertyChange( "undoLeft", new Integer( old_undo_left ), new Integer( getUndoLeft() ) );
      firePropertyChange( "redoLeft", new Integer( old_redo_left ), new Integer( getRedoLeft() ) );
    }
  }

  /**
   * Performs the redo function on the next element of the stack.
   *
   * @param aRedoFunction the function applied on the next element in the stack.
   */
  public synchronized void redo( ILcdFunction aRedoFunction ) {
    if ( getRedoLeft() > 0 ) {
      int old_undo_left = getUndoLeft();
      int old_redo_left = getRedoLeft();
      // The cursor advances first, because the element to redo is the one just after it.
      cursor++;
      Object object = elements.elementAt( cursor );
      aRedoFunction.applyOn( object );
      firePropertyChange( "undoLeft", new Integer( old_undo_left ), new Integer( getUndoLeft() ) );
      firePropertyChange( "redoLeft", new Integer( old_redo_left ), new Integer( getRedoLeft() ) );
    }
  }

  protected void firePropertyChange( String propertyName,
                                     Object oldValue,
                                     Object newValue ) {
    // Events fire only once a listener was added. PropertyChangeSupport skips events whose old and
    // new values are equal, so clearing an empty history notifies no one.
    if ( changeSupport != null ) {
      changeSupport.firePropertyChange( propertyName, oldValue, newValue );
    }
  }

  public synchronized void addPropertyChangeListener( PropertyChangeListener
      aListener ) {
    if ( changeSupport == null ) {
      changeSupport = new PropertyChangeSupport( this );
    }
    changeSupport.addPropertyChangeListener( aListener );
  }

  public synchronized void removePropertyChangeListener( PropertyChangeListener
      aListener ) {
    if ( changeSupport != null ) {
      changeSupport.removePropertyChangeListener( aListener );
    }
  }
}
