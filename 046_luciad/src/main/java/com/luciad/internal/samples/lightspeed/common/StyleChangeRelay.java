package com.luciad.internal.samples.lightspeed.common;

import com.luciad.view.lightspeed.style.composite.B;
import com.luciad.view.lightspeed.style.composite.q;

/**
 * Unlike StyleChangeForwarder, this builds a new event so that listeners see the Gate as the
 * source. The three values are copied unchanged.
 */
class StyleChangeRelay implements q {
  final Gate owner;

  StyleChangeRelay(Gate owner) {
    this.owner = owner;
  }

  @Override
  public void styleChanged(B event) {
    // Relay the exact same event, but change the source
    B relayEvent = new B(owner, event.fHh(), event.fHi(), event.fHj());
    owner.d(relayEvent);
  }
}
