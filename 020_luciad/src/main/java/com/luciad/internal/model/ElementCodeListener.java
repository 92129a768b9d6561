/*
 * Relays change events from a decoded model to the listeners registered on its LazyDecodedModel
 * owner, rebuilding each event so the owner is its source. LazyDecodedModel attaches one instance
 * once decoding succeeds. Element codes 2, 1 and 3 are copied across, and any other code is left
 * out of the relayed event.
 */
package com.luciad.internal.model;

import com.luciad.model.TLcdModelChangedEvent;

import java.util.Enumeration;
import java.util.Hashtable;

class ElementCodeListener
    implements com.luciad.model.ILcdModelListener {

  final LazyDecodedModel owner;

  final private Integer addedCode;
  final private Integer changedCode;
  final private Integer removedCode;

  ElementCodeListener(LazyDecodedModel aOwner) {
    owner = aOwner;
    addedCode = 2;

    changedCode = 1;

    removedCode = 3;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    // When nobody listens on the owner, no copy is built at all.
    if (!owner.listeners.isEmpty()) {
      Hashtable elementcodes = new Hashtable(aEvent.eOg());
      for (Enumeration e = aEvent.elements();
           e.hasMoreElements(); ) {
        Object element = e.nextElement();
        int code = aEvent.qI(element);
        switch (code) {
          case 2: {
            elementcodes.put(element, addedCode);
            break;
          }
          case 1: {
            elementcodes.put(element, changedCode);
            break;
          }
          case 3: {
            elementcodes.put(element, removedCode);
            break;
          }
        }
      }
      // The bKS() value is kept, but owner becomes the source, so listeners see the lazy model
      // rather than the inner one.
      TLcdModelChangedEvent event = new TLcdModelChangedEvent(owner,
              aEvent.bKS(),
              elementcodes);

      // listeners is a CopyOnWriteArrayList, so a listener may add or remove listeners during this
      // loop.
      for (com.luciad.model.ILcdModelListener listener : owner.listeners) {
        listener.modelChanged(event);
      }
    }
  }
}
