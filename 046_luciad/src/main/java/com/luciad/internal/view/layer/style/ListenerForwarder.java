/*
 * Relays style events from a painter to every listener registered on a RasterPainterCache.
 * RasterPainterCache.paintItem attaches one of these to each painter it creates, so painter
 * changes reach the cache's listeners. Each event is forwarded the same way: in the same order as
 * the listeners list, with the same object.
 */
package com.luciad.internal.view.layer.style;

import java.lang.ref.WeakReference;

class ListenerForwarder implements StyleEventListener {
  /**
   * The cache is held weakly, so the painter does not keep it alive; once the cache is collected,
   * events are silently dropped.
   */
  private final WeakReference<RasterPainterCache> ownerRef;

  public ListenerForwarder(RasterPainterCache aOwner) {
    ownerRef = new WeakReference<RasterPainterCache>(aOwner);
  }

  @Override
  public void onRemoved(Object aObject) {
    RasterPainterCache rasterPainterModel = ownerRef.get();
    if(rasterPainterModel != null) {
      // The size is read on every pass, so a listener added during dispatch is also called for the
      // current event.
      for (int i=0; i<rasterPainterModel.listeners.size(); i++) {
        rasterPainterModel.listeners.get(i).onRemoved(aObject);
      }
    }
  }

  @Override
  public void onAdded(Object aObject) {
    RasterPainterCache rasterPainterModel = ownerRef.get();
    if(rasterPainterModel != null) {
      for (int i=0; i<rasterPainterModel.listeners.size(); i++) {
        rasterPainterModel.listeners.get(i).onAdded(aObject);
      }
    }
  }

  @Override
  public void onUpdated(Object aObject) {
    RasterPainterCache rasterPainterModel = ownerRef.get();
    if(rasterPainterModel != null) {
      for (int i=0; i<rasterPainterModel.listeners.size(); i++) {
        rasterPainterModel.listeners.get(i).onUpdated(aObject);
      }
    }
  }
}
