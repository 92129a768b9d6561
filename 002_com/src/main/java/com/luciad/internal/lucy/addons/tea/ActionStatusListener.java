/*
 * Mirrors a layer worker's status on the action: event ID 1 switches it to cancel mode, ID 2 back
 * to update mode, and every event is then forwarded to the Lucy environment.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

class ActionStatusListener implements StatusListener {

  final AbstractTeaAction action;

  ActionStatusListener(AbstractTeaAction action) {
    this.action = action;
  }

  @Override
  public void statusChanged(StatusEvent evt) {
    switch (evt.getID()) {
    case 1:
      action.setCancelMode();
      break;
    case 2:
      action.setUpdateMode();
      break;
    default:
      break;
    }
    boolean doPropagate = evt.isPropagating();
    // Propagation is switched off only for the forward, and the event's original flag is restored
    // afterward.
    evt.setPropagating(false);
    action.getLucyEnv().statusChanged(evt);
    evt.setPropagating(doPropagate);
  }

}
