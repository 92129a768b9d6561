/*
 * An EditHandle built from a layer object that also carries a collection of domain objects,
 * returned exactly as stored.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.edit.handle.EditHandle;

import java.util.Collection;

/**
 * A collection of domain objects.
 */
class ObjectsEvent extends EditHandle {
  private Collection<Object> objects;

  ObjectsEvent(Object layer, Collection<Object> objects) {
    super(layer);
    this.objects = objects;
  }

  public Collection<Object> getObjects() {
    return objects;
  }
}
