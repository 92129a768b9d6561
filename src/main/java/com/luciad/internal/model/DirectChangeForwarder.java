/*
 * Replays another model's event on a ModelChangeBroadcaster as that broadcaster's own collected
 * changes. Whole-model flags are applied first, then each element's code is turned into the
 * matching broadcaster call with mode 1. Nothing is fired here; the changes go out when the
 * broadcaster's fireCollectedModelChanges or endChangeBatch(0) runs.
 */
package com.luciad.internal.model;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.WeakModelListener;

import java.util.Enumeration;

/**
 * A helper class which forwards model changes to the broadcaster, which collects them as its own changes.
 */
class DirectChangeForwarder extends WeakModelListener {
  DirectChangeForwarder(ModelChangeBroadcaster attached) {
    super(attached);
  }

  @Override
  public void modelChangedImpl(Object owner, TLcdModelChangedEvent event) {
    forwardEvents((ModelChangeBroadcaster) owner, event);
  }

  public void forwardEvents(ModelChangeBroadcaster marshaller, TLcdModelChangedEvent event) {
    if ((event.getCode() & 0x10) != 0) {
      marshaller.allElementsChanged(1);
    }
    if ((event.getCode() & 8) != 0) {
      marshaller.allElementsRemoved(1);
    }
    // Notify about all elements and their change codes!
    for (Enumeration enumeration = event.elements(); enumeration.hasMoreElements(); ) {
      Object element = enumeration.nextElement();
      int changeCode = event.retrieveChange(element);
      if (changeCode == 2) {
        marshaller.elementAdded(element, 1);
      } else if (changeCode == 1) {
        marshaller.elementChanged(element, 1);
      } else if (changeCode == 3) {
        marshaller.elementRemoved(element, 1);
      } else {
        // Any code other than 1, 2 or 3 throws and stops the loop, so later elements of the event
        // are not forwarded.
        throw new IllegalStateException("Unknown event change code " + changeCode);
      }
    }
  }
}
