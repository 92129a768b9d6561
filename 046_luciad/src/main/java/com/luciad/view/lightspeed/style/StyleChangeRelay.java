/*
 * Forwards a delegate styler's change event, with its model, objects and styles, to the owning
 * StyleBase. The owner is held only weakly, so registering the relay does not keep the owner
 * alive. Once the owner has been collected, the next event unregisters the relay from the styler
 * that sent it.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.composite.StyleBase;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

import java.lang.ref.WeakReference;

class StyleChangeRelay implements ILspStyleChangeListener {

  private final WeakReference<StyleBase> ownerRef;

  StyleChangeRelay(StyleBase aOwner) {
    ownerRef = new WeakReference<>(aOwner);
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent aEvent) {
    StyleBase owner = ownerRef.get();
    if (owner != null) {
      owner.fireStyleChangeEvent(
            aEvent.getAffectedModel(), aEvent.getAffectedObjects(),
            aEvent.getAffectedStyles());
    } else {
      aEvent.getStyler().removeStyleChangeListener(this);
    }
  }

}
