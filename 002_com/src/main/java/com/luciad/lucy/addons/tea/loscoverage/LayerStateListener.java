package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

/**
 * Listens to layered state changes, and drops the reference to the current coverage target
 * when an event with ID 5 concerns its layer.
 */
class LayerStateListener implements ILcdLayeredListener {
  final CoverageBinding owner;

  LayerStateListener(CoverageBinding aOwner) {
    owner = aOwner;
  }

  /**
   * Layer event handling. Detaches from the current target when its layer reports an event with ID 5.
   */
  @Override
  public void layeredStateChanged(TLcdLayeredEvent aLayeredStateEvent) {

    // current coverage shape
    ShapeListEntry entry = owner.getCurrentTarget();
    // With no current target there is nothing to detach, so events are ignored until a target is
    // stored.
    if (entry == null) {
      return;
    }

    // detach from the target when its layer reports event 5
    if (aLayeredStateEvent.getID() == 5 &&
        aLayeredStateEvent.getLayer() == entry.getLayer()) {
      // Only the current target's layer matters; events from other layers leave the binding
      // unchanged.
      owner.detachFrom(entry);
    } // if
  }
}
