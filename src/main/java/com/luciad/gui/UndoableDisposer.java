/*
 * Calls die on each ILcdUndoable in a Vector, then empties it; any other element type throws
 * ClassCastException.
 */
package com.luciad.gui;

import java.util.Enumeration;
import java.util.Vector;

class UndoableDisposer {

  private UndoableDisposer() {}

  static void disposeAll(Vector aVector) {
    Enumeration iterator = aVector.elements();
    while (iterator.hasMoreElements()) {
      ILcdUndoable undoable = (ILcdUndoable) iterator.nextElement();
      undoable.die();
    }
    aVector.removeAllElements();
  }
}
