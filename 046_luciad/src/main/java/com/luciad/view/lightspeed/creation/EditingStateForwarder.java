/*
 * Listens to editing-state events from painted layers and asks the owning EditInteraction to
 * schedule a refresh, but only when editing begins or ends; other change types are ignored.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.editor.operation.TLspEditingStateEvent;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;

class EditingStateForwarder implements ILspEditingStateListener {
  final EditInteraction owner;

  EditingStateForwarder(EditInteraction owner) {
    this.owner = owner;
  }

  @Override
  public void editingStateChanged(TLspEditingStateEvent pEditingStateEvent) {
    if (pEditingStateEvent.getChangeType() == TLspEditingStateEvent.ChangeType.BEGIN_EDITING || pEditingStateEvent.getChangeType() == TLspEditingStateEvent.ChangeType.END_EDITING) {
      owner.scheduleRefresh();
    }

  }
}
