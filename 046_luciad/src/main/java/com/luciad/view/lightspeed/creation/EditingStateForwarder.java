package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.edit.event.EditingEventType;
import com.luciad.view.lightspeed.editor.operation.TLspEditingStateEvent;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;

class EditingStateForwarder implements ILspEditingStateListener {
  final EditInteraction owner;

  EditingStateForwarder(EditInteraction owner) {
    this.owner = owner;
  }

  @Override
  public void editingStateChanged(TLspEditingStateEvent pEditingStateEvent) {
    // Only begin and end events trigger a refresh; all other editing events are ignored.
    if (pEditingStateEvent.getType() == EditingEventType.BEGIN_EDITING || pEditingStateEvent.getType() == EditingEventType.END_EDITING) {
      owner.scheduleRefresh();
    }

  }
}
