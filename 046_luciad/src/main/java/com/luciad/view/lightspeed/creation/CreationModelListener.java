package com.luciad.view.lightspeed.creation;

import com.luciad.model.ModelEvent;
import com.luciad.model.ILcdModelListener;

/**
 * Listens to changes on the model of the created object. The creation is canceled when the created object is removed,
 * and the handles are refreshed when it changes. Without an editing session, a masked content change cancels the creation.
 */
class CreationModelListener implements ILcdModelListener {

  final HandleCreator controller;

  CreationModelListener(HandleCreator aCross) {
    controller = aCross;
  }

  @Override
  public void modelChanged(ModelEvent modelEvent) {
    // While a session is active, only events that mention the created object matter.
    if ( controller.editingSession != null ) {
      if (modelEvent.containsElement( controller.editingSession.getObject() )) {
        int type = modelEvent.getElementChangeType( controller.editingSession.getObject() );
        if (type == 3) {
          // Cancel creation if the created object is removed.
          controller.cancelCreation();
        }
        else if ( type == 1) {
          controller.refreshPaint();
        }
      }
    }
    else {
      //check for masked content changes
      int type = modelEvent.getEventType();
      // cancelCreation ends the session and also removes this listener from the object's model.
      if (( type  &  8) != 0 ) {
        controller.cancelCreation();
      }
    }
  }
}
