/*
 * Watches a layer's "asynchronous" property and re-adds the layer to the owning LayerController at
 * its current position in owner.layered. While it does so, owner synchronization is off and event
 * dispatch is suppressed. Afterwards it calls layerNodeChanged and turns synchronization back on.
 * The new value is unboxed as a Boolean.
 */
package com.luciad.internal.view;

import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Re-adds a layer when its asynchronous property changes.
 */
class AsynchronousLayerListener implements PropertyChangeListener {
  final LayerController owner;

  AsynchronousLayerListener( LayerController owner ) {
    this.owner = owner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    if ( "asynchronous".equals( aEvent.getPropertyName() ) ) {
      owner.synchronizationEnabled = false;
      ILcdLayer lcdLayer = (ILcdLayer) aEvent.getSource();
      if ( (Boolean) aEvent.getNewValue() ) {
        handleAsyncEnabled( lcdLayer );
      } else {
        handleAsyncDisabled( lcdLayer );
      }
      owner.layerNodeChanged( lcdLayer );
      owner.synchronizationEnabled = true;
    }
  }

  private void handleAsyncEnabled( ILcdLayer lcdLayer ) {
    // setDispatchEnabled returns the previous state, and the finally block restores it even if
    // addLayer throws.
    boolean lOldDispatchEnabled = owner.setDispatchEnabled( false );
    try {
      owner.addLayer( lcdLayer, owner.layered.indexOf( lcdLayer ), true, false );
    } finally {
      owner.setDispatchEnabled( lOldDispatchEnabled );
    }
  }

  private void handleAsyncDisabled( ILcdLayer lcdLayer ) {
    boolean lOldDispatchEnabled = owner.setDispatchEnabled( false );
    try {
      // When async is turned off, the layer is removed first and then added again with false as
      // the third argument.
      owner.removeLayer( null, lcdLayer, true );
      owner.addLayer( lcdLayer, owner.layered.indexOf( lcdLayer ), false, false );
    } finally {
      owner.setDispatchEnabled( lOldDispatchEnabled );
    }
  }

}
