package com.luciad.internal.lucy.addons.snapping;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

/**
 * Forwards the changes of the wrapped model to the listeners of its {@link SnapModel}.
 */
class SnapModelListener implements ILcdChangeListener {

  final SnapModel owner;

  SnapModelListener(SnapModel aOwner) {
    owner = aOwner;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aEvent) {
    // The event names the SnapModel as its source, not the wrapped model, so listeners never see
    // the inner model.
    owner.changeSupport.b(new TLcdChangeEvent(owner));
  }
}
