/*
 * Relays status events from a tiled WMS painter to the listeners of a WmsPaintingStatusTracker.
 */
package com.luciad.lucy.addons.wmsclient.earth;

import com.luciad.util.StatusChangeHandler;
import com.luciad.util.StatusEvent;
import com.luciad.wms.client.gxy.tiled.TiledWMSPainter;

class PainterStatusForwarder extends StatusChangeHandler<WmsPaintingStatusTracker, TiledWMSPainter> {

  public PainterStatusForwarder(WmsPaintingStatusTracker aWmsLayerSettingsProvider) {
    super(aWmsLayerSettingsProvider);
  }

  /**
   * The tracker given to the constructor comes back as source. The event is re-fired unchanged
   * through its statusSupport, so it reaches everyone registered through the tracker's
   * addStatusListener.
   */
  @Override
  protected void statusChangedImpl(WmsPaintingStatusTracker source, StatusEvent<TiledWMSPainter> anEvent) {
    source.statusSupport.fireStatusEvent(anEvent);
  }
}
