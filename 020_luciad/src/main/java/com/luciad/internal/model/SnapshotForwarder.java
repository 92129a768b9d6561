/*
 * Re-fires a change event to a ModelListenerDispatcher's listeners. The dispatcher's model becomes
 * the source, and the element codes are copied into a fresh map.
 */
package com.luciad.internal.model;

import com.luciad.model.TLcdModelChangedEvent;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Map;

class SnapshotForwarder
    extends com.luciad.model.b {

  SnapshotForwarder(ModelListenerDispatcher aSource) {
    super(aSource);
  }

  public void fireSnapshot(ModelListenerDispatcher aSource,
                           TLcdModelChangedEvent aEvent) {
    // An identity map keys elements by reference, so two distinct elements that are equals() still
    // keep separate codes.
    Map elementcodes = new IdentityHashMap();
    for (Enumeration e = aEvent.elements(); e.hasMoreElements();) {
      Object element = e.nextElement();
      elementcodes.put(element, aEvent.qI(element));
    }

    // Only bKS() and the copied codes carry over, and listeners see aSource.model as the source.
    TLcdModelChangedEvent snapshot = new TLcdModelChangedEvent(aSource.model,
            aEvent.bKS(), elementcodes);
    for (com.luciad.model.ILcdModelListener lis : aSource.listeners) {
      lis.modelChanged(snapshot);
    }
  }

  @Override
  public void modelChangedImpl(Object aKey,
                                  TLcdModelChangedEvent aEvent) {
    fireSnapshot((ModelListenerDispatcher) aKey, aEvent);
  }
}
