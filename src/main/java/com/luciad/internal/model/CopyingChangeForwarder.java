package com.luciad.internal.model;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.WeakModelListener;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A helper class which forwards model changes to the broadcaster's listeners. It sends a copy of each event,
 * with the broadcaster's model as its source.
 */
class CopyingChangeForwarder extends WeakModelListener {
  CopyingChangeForwarder(ModelChangeBroadcaster attached) {
    super(attached);
  }

  @Override
  public void modelChangedImpl(Object owner, TLcdModelChangedEvent event) {
    forwardWithSnapshot((ModelChangeBroadcaster) owner, event);
  }

  public void forwardWithSnapshot(ModelChangeBroadcaster marshaller, TLcdModelChangedEvent event) {
    // Codes are keyed by identity, so equal but distinct elements keep separate entries.
    Map changeById = new IdentityHashMap();
    for (Enumeration enumeration = event.elements(); enumeration.hasMoreElements(); ) {
      Object element = enumeration.nextElement();
      int changeCode = event.retrieveChange(element);
      changeById.put(element, changeCode);
    }
    // The copy names the broadcaster's model as its source but keeps the original event code.
    TLcdModelChangedEvent eventSnapshot = new TLcdModelChangedEvent(marshaller.model, event.getCode(), changeById);

    // Notify about all elements and their change codes!
    for (ILcdModelListener listener : marshaller.listeners) {
      listener.modelChanged(eventSnapshot);
    }
  }
}
