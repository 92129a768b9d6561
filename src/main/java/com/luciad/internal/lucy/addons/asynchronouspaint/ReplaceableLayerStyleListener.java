/*
 * Relays change events from a wrapped style to the listeners of one ReplaceableLayerStyle, by
 * firing on the owner's changeSupport.
 */
package com.luciad.internal.lucy.addons.asynchronouspaint;

import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;

/**
 * Forwards the changes of the wrapped style to the listeners of its {@link ReplaceableLayerStyle}.
 */
class ReplaceableLayerStyleListener implements ILcdChangeListener {

  /**
   * Fixed at construction, because setStyle moves this one listener from style to style.
   */
  final ReplaceableLayerStyle owner;

  ReplaceableLayerStyleListener(ReplaceableLayerStyle aOwner) {
    owner = aOwner;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aEvent) {
    // The event names the wrapper as its source, not the wrapped style.
    owner.changeSupport.fireChangeEvent(new TLcdChangeEvent(owner));
  }
}
