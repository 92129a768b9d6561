package com.luciad.view.gxy.asynchronous;

import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Keeps the manager's queued-layer list and its property-listener registrations in step with layer
 * events, on the paint thread. Layers that are not PaintableLayer are ignored.
 */
class LayeredStateTask implements Runnable {
  LayeredStateTask( LayeredStateListener aListener, TLcdLayeredEvent aE ) {
    fOwner = aListener;
    fEvent = aE;
  }

  @Override
  public void run() {
    // 17: all layers removed
    if ( fEvent.getID() == 17 ) {
      for ( ILcdGXYLayer layer : fOwner.fManager.fQueued ) {
        layer.removePropertyChangeListener( fOwner.fManager.propertyListener );
      }
      // The registrations are removed before clearing, since the list is the only record of which
      // layers hold the listener.
      fOwner.fManager.fQueued.clear();
    }
    // 5: layer removed
    if ( fEvent.getID() == 5 ) {
      ILcdLayer layer = fEvent.getLayer();
      if ( layer instanceof PaintableLayer ) {
        // Vector.remove drops only the first occurrence of the layer.
        fOwner.fManager.fQueued.remove( layer );
        layer.removePropertyChangeListener( fOwner.fManager.propertyListener );
      }
    }
    // 3: layer added
    if ( fEvent.getID() == 3 ) {
      ILcdLayer layer = fEvent.getLayer();
      if ( layer instanceof PaintableLayer ) {
        fOwner.fManager.fQueued.add( (PaintableLayer) layer );
        AsyncPainter queue = ( (PaintableLayer) layer ).getPainter();
        if ( queue != null ) {
          // The painter-listener refresh runs through the painter, while the property listener is
          // re-registered right away.
          queue.submit( new QueueListenerRefresh( this, queue ) );
        }
        // Removing first stops a layer from getting the same listener twice if it is added again.
        layer.removePropertyChangeListener( fOwner.fManager.propertyListener );
        layer.addPropertyChangeListener( fOwner.fManager.propertyListener );
      }
    }
  }

  final TLcdLayeredEvent fEvent;
  final LayeredStateListener fOwner;
}
