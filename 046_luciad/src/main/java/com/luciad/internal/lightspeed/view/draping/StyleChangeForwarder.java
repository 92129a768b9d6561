/*
 * Passes every style change of a delegate styler on to its DrapeStyler by firing a change event
 * there. The contents of the incoming event are not forwarded.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

class StyleChangeForwarder implements ILspStyleChangeListener {
  final DrapeStyler owner;

  StyleChangeForwarder(DrapeStyler aDrapeStyler) {
    owner = aDrapeStyler;
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent aEvent) {
    owner.fireStyleChangeEvent();
  }
}
