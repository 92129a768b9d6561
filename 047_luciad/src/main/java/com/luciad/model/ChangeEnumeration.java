/*
 * Walks the key set of the event's changes map, so each element it hands out is one changed
 * object, in whatever order that key set iterates.
 */
package com.luciad.model;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Enumeration of the changed elements of a ModelChangeEvent.
 */
class ChangeEnumeration implements Enumeration {

  private final Iterator keyIterator;
  final TLcdModelChangedEvent event;

  ChangeEnumeration(TLcdModelChangedEvent aModelChangeEvent) {
    event = aModelChangeEvent;
    keyIterator = event.changes.keySet().iterator();
  }

  @Override
  public boolean hasMoreElements() {
    return keyIterator.hasNext();
  }

  @Override
  public Object nextElement() {
    return keyIterator.next();
  }

}
