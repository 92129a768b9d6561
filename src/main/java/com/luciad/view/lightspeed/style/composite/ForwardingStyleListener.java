/*
 * Passes a change in either sub-styler of a SplitStyle on to that SplitStyle, with the same model,
 * objects and styles, so its own listeners are told.
 */
package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

class ForwardingStyleListener implements ILspStyleChangeListener {

  final SplitStyle owner;

  ForwardingStyleListener(SplitStyle owner) {
    this.owner = owner;
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent event) {
    owner.fireStyleChangeEvent(event.getAffectedModel(), event.getAffectedObjects(), event.getAffectedStyles());
  }
}
