package com.luciad.view.lightspeed.layer;

import com.luciad.internal.view.lightspeed.layer.TLspLayerStatusHandler;
import com.luciad.util.StatusEvent;

/**
 * <p/>
 * Status handler that forwards its status events to the owning {@link ManagedPaintLayer}.
 *
 * @see TLspLayerStatusHandler
 */
class LayerStatusForwarder extends TLspLayerStatusHandler {

  final ManagedPaintLayer owner;

  /**
   * The layer handed to the base handler and the layer that receives the events are set
   * separately.
   */
  LayerStatusForwarder(ManagedPaintLayer aLayer, ILspLayer aLspLayer) {
    super(aLspLayer);
    owner = aLayer;
  }

  /**
   * Status events raised by the base handler are routed to the owning layer's fireStatusEvent, so
   * that layer's listeners receive them.
   */
  @Override
  protected void fireStatusEvent(StatusEvent<ILspLayer> aEvent) {
    owner.fireStatusEvent(aEvent);
  }
}
