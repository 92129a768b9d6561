/*
 * Holds a RasterLayerListener only weakly, and on any model change after that listener has been
 * collected it removes itself from the event's model; while the listener is alive, events trigger
 * no action here.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.lang.ref.WeakReference;

class WeakModelListener implements ILcdModelListener {
  private WeakReference<RasterLayerListener> modelRef;

  WeakModelListener(RasterLayerListener aModelListener) {
    modelRef = new WeakReference<>(aModelListener);
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    RasterLayerListener modelListener = modelRef.get();
    if (modelListener == null) {
      // if the listener died, also remove ourself
      aEvent.getModel().removeModelListener(this);
      return;
    }
  }
}
