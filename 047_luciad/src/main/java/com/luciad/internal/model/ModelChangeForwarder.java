/*
 * Listens on a decoded model and re-sends each change event to the lazy model's listeners, with
 * the lazy model as source and the original event code.
 */
package com.luciad.internal.model;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.util.Enumeration;
import java.util.Hashtable;

class ModelChangeForwarder implements ILcdModelListener {

  /**
   * Boxed once and reused as map values.
   */
  private final Integer valueTwo;
  private final Integer valueOne;
  private final Integer valueThree;

  final LazyModel lazyModel;

  ModelChangeForwarder(LazyModel lazyModel) {
    this.lazyModel = lazyModel;
    valueTwo = 2;
    valueOne = 1;
    valueThree = 3;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aModelChangeEvent) {
    // No event is built when nobody listens.
    if (lazyModel.listeners.isEmpty()) {
      return;
    }

    Hashtable changes = new Hashtable(aModelChangeEvent.elementCount());
    Object lObject;
    for (Enumeration enumeration = aModelChangeEvent.elements();
         enumeration.hasMoreElements(); ) {
      lObject = enumeration.nextElement();
      // Only change codes 1, 2 and 3 are copied; an element with any other code is left out of the
      // forwarded event.
      switch (aModelChangeEvent.retrieveChange(lObject)) {
      case 1:
        changes.put(lObject, valueOne);
        break;
      case 2:
        changes.put(lObject, valueTwo);
        break;
      case 3:
        changes.put(lObject, valueThree);
        break;
      }
    }
    TLcdModelChangedEvent event = new TLcdModelChangedEvent(lazyModel, aModelChangeEvent.getCode(), changes);
    for (ILcdModelListener listener : lazyModel.listeners) {
      listener.modelChanged(event);
    }
  }
}
