/*
 * Relays style-change events from the delegate styler to the AzimuthStyler, passing on the
 * affected model, objects and styles.
 */
package com.luciad.internal.view.ruler;

import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

class StyleChangeForwarder implements ILspStyleChangeListener {

  StyleChangeForwarder(AzimuthStyler aStyler) {
    owner = aStyler;
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent aEvent) {
    owner.fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), aEvent.getAffectedStyles());
  }

  final AzimuthStyler owner;
}
