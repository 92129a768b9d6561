package com.luciad.gui;

import com.luciad.util.ILcdChangeListener;

import java.lang.ref.WeakReference;

/**
 * A change listener that only holds a weak reference to its referent, and removes itself
 * from the undo manager once the referent has been garbage collected.
 */
abstract class WeakChangeListener implements ILcdChangeListener {
    protected final WeakReference<Object> referent;
    protected final TLcdUndoManager undoManager;

    protected WeakChangeListener(TLcdUndoManager aUndoManager, Object aReferent) {
      undoManager = aUndoManager;
      referent = new WeakReference<Object>(aReferent);
  }

  protected Object getReferent() {
    // Any call made after the referent is collected unregisters this listener, and it returns null
    // to signal that.
    Object object = referent.get();
    if (object == null) {
      // Remove from list so we no longer listen.
      undoManager.removeChangeListener(this);
    }
    return  object;
  }
}
