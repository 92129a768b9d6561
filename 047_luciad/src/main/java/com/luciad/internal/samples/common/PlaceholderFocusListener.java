/*
 * Asks the owning placeholder label to recheck its visibility each time the watched component
 * gains or loses focus, because the label's rule depends on focus.
 */
package com.luciad.internal.samples.common;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class PlaceholderFocusListener implements FocusListener {

  final PlaceholderLabel owner;

  PlaceholderFocusListener( PlaceholderLabel owner ) {
    this.owner = owner;
  }

  @Override
  public void focusGained( FocusEvent e ) {
    owner.updateVisibility();
  }

  @Override
  public void focusLost( FocusEvent e ) {
    owner.updateVisibility();
  }
}
