/*
 * Keeps the set of focused objects for its owning FocusStyleLayer and fires a style change on the
 * owner whenever an object enters or leaves that set.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.internal.view.atmosphere.interaction.focus.FocusListener;
import com.luciad.internal.view.focus.FocusState;
import com.luciad.internal.view.focus.LayerFocusEvent;
import com.luciad.util.collections.TLcdIdentityHashSet;

import java.util.Collections;
import java.util.Set;

/**
 * Keeps track of the focused objects and fires a style change when the focus of an object changes.
 */
class FocusTracker implements FocusListener {
  final private FocusStyleLayer owner;
  /**
   * Identity set, so equal but distinct objects are tracked separately.
   */
  private Set<Object> focused;

  FocusTracker(FocusStyleLayer owner) {
    this.owner = owner;
    focused = new TLcdIdentityHashSet<Object>();
  }

  public boolean isFocused(Object object) {
    return focused.contains(object);
  }

  @Override
  public void focusChanged(LayerFocusEvent event) {
    // A repeated FOCUS for an object already in the set, or a DEFOCUS for one not in it, changes
    // nothing and fires nothing. Each event restyles just that object in the model of the event's
    // layer.
    if (event.getState() == FocusState.FOCUS && !focused.contains(event.getObject())) {
      focused.add(event.getObject());
      owner.fireStyleChangeEvent(event.getLayer().getModel(), Collections.singleton(event.getObject()), null);
    } else if (event.getState() == FocusState.DEFOCUS && focused.contains(event.getObject())) {
      focused.remove(event.getObject());
      owner.fireStyleChangeEvent(event.getLayer().getModel(), Collections.singleton(event.getObject()), null);
    }
  }
}
