/*
 * Relays undo events: it listens to undoable value models and refires each event's undoable to its
 * own listeners, with itself as the event source.
 */
package com.luciad.internal.lucy.binding;

import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableListenerSupport;
import com.luciad.gui.UndoableSource;

/**
 * Supporter for undoable listener.
 */
class UndoableSupport implements ILcdUndoableListener, UndoableSource {

  private UndoableListenerSupport support;

  UndoableSupport() {
    support = new UndoableListenerSupport( this );
  }

  @Override
  public void addUndoableListener( ILcdUndoableListener listener ) {
    support.addUndoableListener( listener );
  }

  @Override
  public void removeUndoableListener( ILcdUndoableListener listener ) {
    support.removeUndoableListener( listener );
  }

  @Override
  public void undoableHappened( TLcdUndoableEvent event ) {
    // Only the undoable is passed on, so the event reaching listeners carries this relay as its
    // source, not the model that made the edit.
    support.fireUndoableHappened( event.getUndoable() );
  }
}
