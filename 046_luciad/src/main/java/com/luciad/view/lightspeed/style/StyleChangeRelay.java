package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.composite.StyleBase;
import com.luciad.view.lightspeed.style.composite.StyleChangeEvent;
import com.luciad.view.lightspeed.style.composite.StyleChangeListener;

import java.lang.ref.WeakReference;

class StyleChangeRelay implements StyleChangeListener {

  private final WeakReference<StyleBase> ownerRef;

  StyleChangeRelay(StyleBase aOwner) {
    ownerRef = new WeakReference<>(aOwner);
  }

  @Override
  public void styleChanged(StyleChangeEvent aEvent) {
    // The owner is held weakly. Once it is collected, the next event removes this relay from the
    // event's view instead of forwarding.
    StyleBase owner = ownerRef.get();
    if (owner != null) {
      owner.fireStyleChangeEvent(
            aEvent.getModel(), aEvent.getObjects(),
            aEvent.getStyles());
    } else {
      aEvent.getView().removeStyleChangeListener(this);
    }
  }

}
