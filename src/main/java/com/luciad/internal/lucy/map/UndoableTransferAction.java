/*
 * Runs a wrapped copy, cut or paste action. Any undoables that the event source's transfer handler
 * reports during that one call are fired again as this action's own. A relay listener is attached
 * to the handler just before delegating and removed in a finally block. Only edits made during
 * this action are forwarded, even when the action throws.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Wraps one of the transfer actions of {@link TransferHandler} (copy, cut, paste) so that the
 * undoables that the transfer handler of the component fires while the action runs are handed on
 * to the listeners of this action (e.g. the undo manager).
 */
public class UndoableTransferAction extends AbstractAction implements ILcdUndoableSource {

  private final Action transferAction;
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  public UndoableTransferAction(Action aTransferAction) {
    // Takes over only the wrapped action's name; its other action values are not copied.
    super((String) aTransferAction.getValue(Action.NAME));
    transferAction = aTransferAction;
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    Object source = aEvent.getSource();
    TransferHandler handler = source instanceof JComponent ? ((JComponent) source).getTransferHandler() : null;
    // Without an undoable transfer handler there is nothing to relay, so the wrapped action simply
    // runs.
    if (!(handler instanceof ILcdUndoableSource)) {
      transferAction.actionPerformed(aEvent);
      return;
    }
    ILcdUndoableSource undoable_source = (ILcdUndoableSource) handler;
    ILcdUndoableListener relay = new ILcdUndoableListener() {
      @Override
      public void undoableHappened(TLcdUndoableEvent aUndoableEvent) {
        // Firing from this action's undo support makes this action the source that its listeners
        // see.
        undoSupport.fireUndoableHappened(aUndoableEvent.getUndoable());
      }
    };
    undoable_source.addUndoableListener(relay);
    try {
      transferAction.actionPerformed(aEvent);
    } finally {
      undoable_source.removeUndoableListener(relay);
    }
  }
}
