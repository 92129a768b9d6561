/*
 * Relays paint-state changes from the renderer's layer tracker to the renderer, refreshing the
 * busy timing of layers that the tracker reports as asynchronous.
 */
package com.luciad.view.gxy.layertree;

import com.luciad.view.gxy.asynchronous.AsyncLayerTracker;
import com.luciad.view.gxy.asynchronous.AsynchronousPaintStateEvent;
import com.luciad.view.gxy.asynchronous.PaintStateListener;

import java.lang.ref.WeakReference;

class AsynchronousPaintListener implements PaintStateListener {
  /**
   * Held weakly so that the tracker's listener list does not keep the renderer alive.
   */
  private WeakReference<AsynchronousLayerTreeCellRenderer> ownerRef;

  public AsynchronousPaintListener(AsynchronousLayerTreeCellRenderer aOwner) {
    ownerRef = new WeakReference<AsynchronousLayerTreeCellRenderer>(aOwner);
  }


  @Override
  public void asynchronousPaintStateChanged(AsynchronousPaintStateEvent aPaintStateEvent) {
    AsyncLayerTracker source = (AsyncLayerTracker) aPaintStateEvent.getSource();
    AsynchronousLayerTreeCellRenderer owner = ownerRef.get();
    // The renderer has been collected, so the listener detaches itself from the tracker that fired
    // this event.
    if (owner == null) {
      source.removePaintStateListener(this);
    } else {
      if (owner.asyncPaintModel.isAsynchronous(aPaintStateEvent.getLayer())) {
        owner.refreshBusyState(aPaintStateEvent.getLayer());
      }
    }
  }

}
