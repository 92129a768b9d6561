package com.luciad.internal.samples.lightspeed.common;

import com.luciad.view.lightspeed.style.composite.B;
import com.luciad.view.lightspeed.style.composite.q;

/**
 * Relays change events of the wrapped styler through its ForwardingStyler owner, which fires them
 * with the same three values.
 */
class StyleChangeForwarder implements q {
  final ForwardingStyler owner;

  StyleChangeForwarder(ForwardingStyler owner) {
    this.owner = owner;
  }

  @Override
  public void styleChanged(B event) {
    // relay the exact same event
    // no need to create a wrapper, since we have not changed anything
    owner.fireStyleChangeEvent(event.fHh(), event.fHi(), event.fHj());
  }
}
