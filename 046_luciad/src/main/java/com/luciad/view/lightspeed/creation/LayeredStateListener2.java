/*
 * Stops the owner's current interaction for two kinds of layered event: those with ID 5 that
 * concern the current label's layer, and every event with ID 17.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

class LayeredStateListener2 implements ILcdLayeredListener {
  final InteractiveLabelInteraction owner;

  LayeredStateListener2(InteractiveLabelInteraction _owner) {
    owner = _owner;
  }

  public void layeredStateChanged(TLcdLayeredEvent ev) {
    // The layer is compared by reference, not with equals.
    if (ev.getID() == 5 && ev.getLayer() == owner.currentLabel.getLayer()) {
      owner.stopCurrent();
    } else if (ev.getID() == 17) {
      owner.stopCurrent();
    }
  }
}
