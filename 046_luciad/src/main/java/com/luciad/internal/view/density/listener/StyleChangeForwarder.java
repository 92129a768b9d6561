/*
 * Relays each style change event from the composite to its owning manager, re-firing it with the
 * same three event fields.
 */
package com.luciad.internal.view.density.listener;

import com.luciad.view.lightspeed.style.composite.B;
import com.luciad.view.lightspeed.style.composite.q;

class StyleChangeForwarder implements q {

  final AbstractGridStyleManager owner;

  StyleChangeForwarder(AbstractGridStyleManager owner) {
    this.owner = owner;
  }

  @Override
  public void styleChanged(B event) {
    owner.fireStyleChangeEvent(event.fHh(), event.fHi(), event.fHj());
  }
}
