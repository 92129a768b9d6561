package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

/**
 * Forwards {@link TLspStyleChangeEvent style change events} from the inner styler to the owning {@link ConfiguredStyler}.
 */
class StyleChangeForwarder implements ILspStyleChangeListener {

  /**
   * This is a strong reference, so the inner styler's listener list keeps the owner reachable.
   */
  final ConfiguredStyler owner;

  StyleChangeForwarder(ConfiguredStyler owner) {
    this.owner = owner;
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent event) {
    // The inner event's model, objects and styles are passed on unchanged.
    owner.fireStyleChangeEvent(event.getAffectedModel(), event.getAffectedObjects(), event.getAffectedStyles());
  }
}
