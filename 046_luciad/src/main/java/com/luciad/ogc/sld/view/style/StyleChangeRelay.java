package com.luciad.ogc.sld.view.style;

import com.luciad.view.lightspeed.style.composite.StyleChangeEvent;
import com.luciad.view.lightspeed.style.composite.StyleChangeListener;

/**
 * Forwards style change events from the current SldStyler to the owning SldStyledView's listeners.
 */
class StyleChangeRelay implements StyleChangeListener {

  final SldStyledView owner;

  StyleChangeRelay(SldStyledView owner) {
    this.owner = owner;
  }

  @Override
  public void styleChanged(StyleChangeEvent aStyleChangeEvent) {
    // Passes the event's model, objects and styles unchanged so listeners can limit their refresh.
    owner.fireStyleChangeEvent(aStyleChangeEvent.getModel(), aStyleChangeEvent.getObjects(), aStyleChangeEvent.getStyles());
  }
}
