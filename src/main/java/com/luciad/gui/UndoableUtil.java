package com.luciad.gui;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Utility functions for undoable classes.
 */
class UndoableUtil {
  
  /**
   * Called to remove all items from the specified vector, notifying
   * each of the deletion.
   * @param aVector the vector to be cleared.
   */
  static void disposeAll(Vector<ILcdUndoable> aVector) {
    // Every element is told to die before any is removed, so each undoable sees the vector still
    // populated while it is disposed.
    Enumeration<ILcdUndoable> iterator = aVector.elements();
    while (iterator.hasMoreElements()) {
      ILcdUndoable undoable = iterator.nextElement();
      undoable.die();
    }
    // Clearing happens only after all die calls return; if one throws, the vector keeps all its
    // elements.
    aVector.removeAllElements();
  }
 
}
