/*
 * An active settable that lets undo listeners register and receives undoables from subclasses
 * through fireUndoableHappened, and that falls back to the calling proxy's name when its own is
 * unusable.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.gui.ALcyActiveSettable;

public abstract class UndoableActiveSettable extends ALcyActiveSettable {
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }

  /**
   * Returns the 'name' of the item. When no usable name is set, the name of the calling proxy is used.
   */
  @Override
  public String getName() {
    String result = super.getName();
    // A null, empty or "?" name counts as unusable; the "callingProxy" value, if set, supplies its
    // "Name" instead, which may itself be null.
    if ( result == null || result.isEmpty() || result.equals("?") ) {
      ProxyActiveSettable proxy = (ProxyActiveSettable) getValue( "callingProxy" );
      if ( proxy != null ) {
        result = (String) proxy.getValue( "Name" );
      }
    }
    return result;
  }
}
