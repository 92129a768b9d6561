package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.edit.event.EditingEventType;
import com.luciad.view.lightspeed.edit.event.EditingStateEvent;
import com.luciad.view.lightspeed.edit.event.EditingStateListener;

class EditingStateForwarder implements EditingStateListener {
  final EditInteraction owner;

  EditingStateForwarder(EditInteraction owner) {
    this.owner = owner;
  }

  @Override
  public void editingStateChanged(EditingStateEvent pEditingStateEvent) {
    // Only begin and end events trigger a refresh; all other editing events are ignored.
    if (pEditingStateEvent.getType() == EditingEventType.BEGIN_EDITING || pEditingStateEvent.getType() == EditingEventType.END_EDITING) {
      owner.scheduleRefresh();
    }

  }
}
