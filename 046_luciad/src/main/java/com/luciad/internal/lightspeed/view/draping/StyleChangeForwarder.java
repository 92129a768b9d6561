package com.luciad.internal.lightspeed.view.draping;

import com.luciad.view.lightspeed.style.composite.StyleChangeEvent;
import com.luciad.view.lightspeed.style.composite.StyleChangeListener;

class StyleChangeForwarder implements StyleChangeListener {
  final DrapeStyler owner;

  StyleChangeForwarder(DrapeStyler aDrapeStyler) {
    owner = aDrapeStyler;
  }

  @Override
  public void styleChanged(StyleChangeEvent aEvent) {
    // Any delegate change is reported as a change of the owning DrapeStyler.
    owner.fireStyleChangeEvent();
  }
}
