/*
 * Event describing an edit action on a collection of objects, with the layer as the event source.
 */
package com.luciad.view.lightspeed.edit.handle2;

import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

public class EditEvent extends EventObject {

  private final Collection<Object> objects;
  private final EditAction action;

  public EditEvent(EditAction anAction,
                   Object aObject,
                   ILspLayer aLayer) {
    // A single object, even null, becomes a one-element immutable list. A null collection passed
    // to the other constructor becomes an empty list instead.
    this(anAction, Collections.singletonList(aObject), aLayer);
  }

  public EditEvent(EditAction anAction,
                   Collection<Object> aObject,
                   ILspLayer aLayer) {
    super(aLayer);
    action = anAction;
    objects = aObject == null ? Collections.<Object>emptyList() : aObject;
  }

  public EditAction getAction() {
    return action;
  }

  public Collection<Object> getObjects() {
    return objects;
  }
}
