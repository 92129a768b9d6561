package com.luciad.internal.view.gxy.layerstate;

import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

import java.lang.ref.WeakReference;

/**
 * Listener that listens to {@link Layered} and forwards
 * an equivalent event to {@link AsyncPaintView}.
 */
class LayeredStateForwarder implements ILcdLayeredListener {

  /**
   * The view is held weakly so this listener does not keep it in memory once nothing else refers
   * to it.
   */
  private final WeakReference<AsyncPaintView> targetRef;

  LayeredStateForwarder(AsyncPaintView aAsyncPaintView) {
    targetRef = new WeakReference<AsyncPaintView>(aAsyncPaintView);
  }

  /**
   * Forwards a copy of the event to the {@link AsyncPaintView}. When that view
   * is no longer reachable, this listener removes itself.
   *
   * @param aLayeredEvent the event.
   */
  @Override
  public void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
    AsyncPaintView target = targetRef.get();
    // Once the view has been collected, the listener detaches itself from the source the first
    // time it fires afterwards.
    if (target == null) {
      aLayeredEvent.getLayered().removeLayeredListener(LayeredStateForwarder.this);
      return;
    }
    // Only events with ID 3 carry the layer over; for every other ID the copy carries a null
    // layer.
    ILcdLayer layer = null;
    if (aLayeredEvent.getID() == 3) {
      layer = aLayeredEvent.getLayer();
    }
    TLcdLayeredEvent newEvent = new TLcdLayeredEvent(aLayeredEvent.getLayered(),
                                             aLayeredEvent.getID(),
                                             layer,
                                             aLayeredEvent.getOriginalIndex(),
                                             aLayeredEvent.getNewIndex());
    target.addPendingEvent(newEvent);
  }

}
