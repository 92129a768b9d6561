/*
 * Weak layered-state listener that tells its CameraLinkerBase to refresh when a layered event with
 * ID 5 arrives.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.view.TLcdLayeredEvent;

class LayeredStateListener extends com.luciad.view.n<CameraLinkerBase> {
  public LayeredStateListener(CameraLinkerBase aDelegate) {
    super(aDelegate);
  }

  protected void handleLayeredState(CameraLinkerBase aDelegate, TLcdLayeredEvent aWrapper) {
    // Events with any other ID are ignored.
    if (aWrapper.getID() == 5) {
      aDelegate.onLayeredStateChanged();
    }
  }

  protected void layeredStateChangeImpl(Object aDelegate, TLcdLayeredEvent aWrapper) {
    handleLayeredState((CameraLinkerBase) aDelegate, aWrapper);
  }
}
