/*
 * Relays every style change of the wrapped provider to the listeners of a FilteredStyler,
 * reissuing the event with that styler as its source.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.view.lightspeed.style.styler.StyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.StyleChangeListener;

/**
 * Forwards a style change notification with the owning styler as source.
 */
class StyleChangeForwarder implements StyleChangeListener {

  final FilteredStyler owner;

  StyleChangeForwarder(FilteredStyler owner) {
    this.owner = owner;
  }

  @Override
  public void styleChanged(StyleChangeEvent aStyleChangeEvent) {
    // Model, objects and styles are kept as they are; only the event source changes.
    StyleChangeEvent forwardedEvent = new StyleChangeEvent(owner, aStyleChangeEvent.getModel(), aStyleChangeEvent.getObjects(), aStyleChangeEvent.getStyles());
    owner.listeners.forEach(styleChangeListener -> styleChangeListener.styleChanged(forwardedEvent));
  }
}
