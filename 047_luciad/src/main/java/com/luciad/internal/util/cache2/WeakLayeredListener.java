package com.luciad.internal.util.cache2;

import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

import java.lang.ref.WeakReference;

/**
 * Layered listener that holds only a weak reference to the manager, so it does not keep the manager alive.
 * It lets the manager track layer additions, removals and moves.
 */
class WeakLayeredListener implements ILcdLayeredListener {

  private WeakReference<LayerManager> owner;

  public WeakLayeredListener(LayerManager aOwner) {
    owner = new WeakReference<LayerManager>(aOwner);
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    final LayerManager target = owner.get();
    // Once the manager is collected, the listener unregisters itself on the next event.
    if (target == null) {
      aEvent.getLayered().removeLayeredListener(this);
    } else {
      // Only event ids 3, 5 and 9 are handled; all other events are ignored.
      if (aEvent.getID() == 3) {
        //layer added
        target.insertLayer(aEvent.getNewIndex(), aEvent.getLayer());
      } else if (aEvent.getID() == 5) {
        //layer removed
        target.removeLayerAt(aEvent.getOriginalIndex());
      } else if (aEvent.getID() == 9) {
        //layer moved
        ILcdLayer keep = target.removeLayerAt(aEvent.getOriginalIndex());
        target.insertLayer(aEvent.getNewIndex(), keep);
      }
    }
  }
}
