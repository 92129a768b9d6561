/*
 * Filters an enumeration of the owner's view layers, the one layersBackwards uses, by the owner's
 * filter. hasMoreElements fetches ahead into pending and marks started. nextElement returns
 * pending and resets both, so each element is fetched once.
 */
package com.luciad.view.gxy.asynchronous.paintblock;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class FilteredModelEnumeration implements Enumeration {
  final Enumeration enumeration;
  final FilteredLayerModel owner;
  private Object pending;
  private boolean started;

  FilteredModelEnumeration(FilteredLayerModel aLayerModel, Enumeration aDelegate) {
    owner = aLayerModel;
    enumeration = aDelegate;
    pending = null;
    started = false;
  }

  @Override
  public boolean hasMoreElements() {
    if (!started) {
      started = true;
      while (enumeration.hasMoreElements()) {
        if (pending != null) {
          break;
        }
        Object o = enumeration.nextElement();
        if (owner.filter.accept(o)) {
          pending = o;
          return true;
        }
      }
    }
    return pending != null;
  }

  @Override
  public Object nextElement() {
    if (started) {
      Object result = pending;
      pending = null;
      started = false;
      return result;
    }
    else if (hasMoreElements()) {
      return nextElement();
    }
    throw new NoSuchElementException("Call hasMoreElements before " + "nextElement");
  }
}
