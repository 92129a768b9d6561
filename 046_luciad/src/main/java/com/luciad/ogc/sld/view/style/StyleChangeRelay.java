/*
 * Forwards each style change event it receives to its owning SldStyledView, passing on the
 * affected model, objects and styles, so the owner's listeners hear changes made inside the inner
 * styler.
 */
package com.luciad.ogc.sld.view.style;

import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

class StyleChangeRelay implements ILspStyleChangeListener {

  final SldStyledView owner;

  StyleChangeRelay(SldStyledView owner) {
    this.owner = owner;
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent aStyleChangeEvent) {
    owner.fireStyleChangeEvent(aStyleChangeEvent.getAffectedModel(), aStyleChangeEvent.getAffectedObjects(), aStyleChangeEvent.getAffectedStyles());
  }
}
