package com.luciad.internal.view.ruler;

import com.luciad.view.lightspeed.style.composite.StyleChangeEvent;
import com.luciad.view.lightspeed.style.composite.StyleChangeListener;

/**
 * Re-fires style changes of the delegate styler from the azimuth styler.
 */
class StyleChangeForwarder implements StyleChangeListener {

  StyleChangeForwarder(AzimuthStyler aStyler) {
    owner = aStyler;
  }

  @Override
  public void styleChanged(StyleChangeEvent aEvent) {
    // The event's model, objects and styles are passed on unchanged.
    owner.fireStyleChangeEvent(aEvent.getModel(), aEvent.getObjects(), aEvent.getStyles());
  }

  final AzimuthStyler owner;
}
