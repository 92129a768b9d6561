package com.luciad.internal.view.layer.style;

import com.luciad.view.lightspeed.style.composite.StyleChangeEvent;
import com.luciad.view.lightspeed.style.composite.StyleChangeListener;

/**
 * Forwards a {@link com.luciad.view.lightspeed.style.composite.StyleChangeEvent} to the owner {@link SelectionStyle}.
 */
class StyleChangeForwarder implements StyleChangeListener {
  final SelectionStyle owner;

  StyleChangeForwarder(SelectionStyle aOwner) {
    owner = aOwner;
  }

  @Override
  public void styleChanged(StyleChangeEvent aEvent) {
    // Any change of the wrapped request re-fires the owner's change event; the event details are
    // not passed on.
    owner.fireStyleChangeEvent();
  }
}
