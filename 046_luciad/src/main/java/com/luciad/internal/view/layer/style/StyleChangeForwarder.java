/*
 * Relays each change event of the styler wrapped by a SelectionStyle by having that SelectionStyle
 * fire its own style change; the incoming event itself is not passed on.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

/**
 * Forwards a {@link com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent} to the owner {@link SelectionStyle}.
 */
class StyleChangeForwarder implements ILspStyleChangeListener {
  final SelectionStyle owner;

  StyleChangeForwarder(SelectionStyle aOwner) {
    owner = aOwner;
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent aEvent) {
    owner.fireStyleChangeEvent();
  }
}
