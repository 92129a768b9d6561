/*
 * Moves the model's active move objects one step up or down in the selection, depending on the up
 * flag. A listener on the model keeps the action's enabled state in step with canMoveUp or
 * canMoveDown.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdIcon;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

class MoveSelectionAction extends ALcdAction {

  private boolean moveUp;
  private LabelSelectionModel selectionModel;
  final LabelSelectionPanel owner;

  public MoveSelectionAction(LabelSelectionPanel owner,
                             String path,
                             ILcdIcon icon,
                             String description,
                             boolean up,
                             LabelSelectionModel model) {
    super(path, icon);
    this.owner = owner;
    moveUp = up;
    selectionModel = model;
    putValue(Action.SHORT_DESCRIPTION, description);
    model.addPropertyChangeListener(
        new MoveSelectionActionUpdater(this, owner));
    updateEnabled();
  }

  final void updateEnabled() {
    if (moveUp) {
      setEnabled(selectionModel.canMoveUp());
    }
    else {
      setEnabled(selectionModel.canMoveDown());
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (moveUp) {
      selectionModel.moveUp();
    }
    else {
      selectionModel.moveDown();
    }
    // After the move, the list's selected rows are rebuilt from the items' new indexes. The sync
    // listener is paused so that the intermediate clear and add steps do not overwrite the model's
    // active move objects, and its earlier state is restored afterwards.
    boolean oldSyncState = owner.selectionSync.isActive();
    owner.selectionSync.setActive(false);
    Collection selectedItems = owner.selectionModel.getActiveMoveObjects();
    List selection = owner.selectionModel.getSelection();
    owner.list.getSelectionModel().clearSelection();
    for (Object item : selectedItems) {
      int index = selection.indexOf(item);
      owner.list.getSelectionModel().addSelectionInterval(index,
                                                          index);
    }
    owner.selectionSync.setActive(oldSyncState);
  }

}
