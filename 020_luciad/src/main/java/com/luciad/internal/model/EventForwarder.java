/*
 * Turns one change event into individual calls on a ModelListenerDispatcher, which
 * modelChangedImpl receives as its key. The bKS() bits 0x10 and 8 become allElementsChanged and
 * allElementsRemoved. Each element's code 2, 1 or 3 then becomes elementAdded, elementChanged or
 * elementRemoved, all with argument 1.
 */
package com.luciad.internal.model;

import com.luciad.model.TLcdModelChangedEvent;

import java.util.Enumeration;

/**
 * Helper class that forwards change events.
 */
class EventForwarder
    extends com.luciad.model.b {

  EventForwarder(ModelListenerDispatcher aSource) {
    super(aSource);
  }

  public void dispatchChanges(ModelListenerDispatcher aSource,
                                 TLcdModelChangedEvent aEvent) {
    // Both bulk checks run before the element loop, so a bulk removal is dispatched before any
    // per-element addition in the same event.
    if ((aEvent.bKS() & 0x10) != 0) {
      aSource.allElementsChanged(1);
    }
    if ((aEvent.bKS() & 8) != 0) {
      aSource.allElementsRemoved(1);
    }
    for (Enumeration e = aEvent.elements(); e.hasMoreElements();) {
      Object element = e.nextElement();
      int code = aEvent.qI(element);
      if (code == 2) {
        aSource.elementAdded(element, 1);
      }
      else if (code == 1) {
        aSource.elementChanged(element, 1);
      }
      else if (code == 3) {
        aSource.elementRemoved(element, 1);
      }
      else {
        // This throws partway through the event, after the earlier elements have already been
        // dispatched.
        throw new IllegalStateException("Unknown event change code " + code);
      }
    }
  }

  @Override
  public void modelChangedImpl(Object aKey,
                                 TLcdModelChangedEvent aEvent) {
    dispatchChanges((ModelListenerDispatcher) aKey, aEvent);
  }
}
