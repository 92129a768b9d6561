/*
 * Relays events from each child customizer of a composite panel to that owner. Pending or valid
 * property changes make the owner recompute its aggregate flag and fire it against the cached old
 * value. Undoables pass straight through, except between beginCompound and endCompound, when they
 * are gathered and fired once as a single edit; the composite's applyChanges wraps its children
 * this way.
 */
package com.luciad.lucy.gui.propertyeditor;

import com.luciad.gui.LabelPlacementHintWrapper;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.gui.ILcdUndoableListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for the customizer panels in the composite tree.
 */
class ChildChangeListener implements ILcdUndoableListener, PropertyChangeListener {

  // the group object.
  final CompositeCustomizerPanel owner;

  // compound undoable flag
  private boolean collecting;
  /**
   * Created lazily for the first undoable of a compound and named after that undoable's display
   * name; null outside a compound or when nothing was collected.
   */
  private TLcdUndoManager compoundEdit;


  // constructor ------------------------------------------------------------------------------------------------------

  ChildChangeListener(CompositeCustomizerPanel aCompositeCustomizerPanel) {
    owner = aCompositeCustomizerPanel;
    collecting = true;
  }


  // PropertyChangeListener -------------------------------------------------------------------------------------------

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("changesPending".equals(evt.getPropertyName())) {
      boolean newChangesPendingState = owner.isChangesPending();
      boolean oldChangesPendingState = owner.changesPendingState;

      // The cache is updated before firing so later comparisons start from the new state; the
      // boolean firePropertyChange of AWT skips the event when old and new values are equal.
      owner.changesPendingState = newChangesPendingState;
      owner.firePropertyChange(evt.getPropertyName(), oldChangesPendingState, newChangesPendingState);
    } else if ("changesValid".equals(evt.getPropertyName())) {
      boolean newChangesValidState = owner.isChangesValid();
      boolean oldChangesValidState = owner.changesValidState;

      owner.changesValidState = newChangesValidState;
      owner.firePropertyChange(evt.getPropertyName(), oldChangesValidState, newChangesValidState);
    }
  }


  // UndoableListener -------------------------------------------------------------------------------------------------

  @Override
  public void undoableHappened(LabelPlacementHintWrapper aUserEvent) {
    // While collecting is true, each child undoable is forwarded to the owner's listeners at once.
    if (collecting) {
      owner.fireUndoableHappened(aUserEvent.getUndoable());
    } else {
      if (compoundEdit == null) {
        compoundEdit = new TLcdUndoManager(aUserEvent.getUndoable().getDisplayName());
      }
      compoundEdit.addUndoable(aUserEvent.getUndoable());
    }
  }

  // compound undoable handling ---------------------------------------------------------------------------------------

  public void beginCompound() {
    collecting = false;
  }

  public void endCompound() {
    collecting = true;
    // A compound in which no child fired an undoable sends nothing to the owner.
    if (compoundEdit != null) {
      compoundEdit.finish();
      owner.fireUndoableHappened(compoundEdit);
      compoundEdit = null;
    }
  }
}
