/*
 * Relays change notifications from an embedded customizer panel to a TabbedCustomizerPanel, so
 * listeners on the tabbed panel see them as its own. Three property names pass through with their
 * old and new values, and every undoable event is re-fired on the target.
 */
package com.luciad.lucy.gui.propertyeditor;

import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ObjectChangeForwarder implements ILcdUndoableListener, PropertyChangeListener {

  final TabbedCustomizerPanel target;

  ObjectChangeForwarder(TabbedCustomizerPanel aTarget) {
    target = aTarget;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("changesPending".equals(evt.getPropertyName()) ||
        "changesValid".equals(evt.getPropertyName()) ||
        "object".equals(evt.getPropertyName())) {
      target.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
  }

  @Override
  public void undoableHappened(TLcdUndoableEvent aUndoableEvent) {
    target.fireUndoableHappened(aUndoableEvent.getUndoable());
  }

}
