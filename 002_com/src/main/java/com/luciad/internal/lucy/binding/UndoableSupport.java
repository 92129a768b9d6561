package com.luciad.internal.lucy.binding;

import com.luciad.gui.UndoableEvent;
import com.luciad.gui.UndoableListener;
import com.luciad.gui.UndoableListenerSupport;
import com.luciad.gui.UndoableSource;

/**
 * Supporter for undoable listener.
 */
class UndoableSupport implements UndoableListener, UndoableSource {

  private UndoableListenerSupport support;

  UndoableSupport() {
    // Listeners registered here receive everything relayed by undoableHappened.
    support = new UndoableListenerSupport( this );
  }

  @Override
  public void addUndoableListener( UndoableListener listener ) {
    support.addUndoableListener( listener );
  }

  @Override
  public void removeUndoableListener( UndoableListener listener ) {
    support.removeUndoableListener( listener );
  }

  @Override
  public void undoableHappened( UndoableEvent event ) {
    // Only the undoable is passed on, not the incoming event itself.
    support.fireUndoableHappened( event.getUndoable() );
  }
}
