package com.luciad.view.lightspeed.layer;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.lang.ref.WeakReference;

/**
 * This {@link ModelListener} updates the paint states of the layer upon relevant model changes.
 * <p/>
 * Only a {@link WeakReference} to the owner is kept; once the owner is collected, this listener
 * removes itself from the model.
 */
class WeakModelListener implements ILcdModelListener {

  private final WeakReference<ManagedPaintLayer> layerRef;
  /**
   * An event code sharing at least one bit with this mask triggers a paint state update; other
   * codes are ignored.
   */
  private static final int CHANGE_MASK = 29;

  public WeakModelListener(ManagedPaintLayer aLayer) {
    layerRef = new WeakReference<ManagedPaintLayer>(aLayer);
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    ManagedPaintLayer layer = layerRef.get();
    // The owner was collected: unregister from the model on the first event after collection.
    if (layer == null) {
      aEvent.getModel().removeModelListener(this);
    } else {
      // only update the paint states when a relevant change happened
      if ((aEvent.getCode() & CHANGE_MASK) != 0) {
        layer.invokeNowOrLater(new PaintStateUpdater(aEvent, layer));
      }
    }
  }
}
