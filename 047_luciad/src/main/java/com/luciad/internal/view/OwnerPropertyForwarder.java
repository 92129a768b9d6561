package com.luciad.internal.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Helper class to forward property changes to the listeners of the layermanager.
 */
class OwnerPropertyForwarder implements PropertyChangeListener {
  /**
   * The owner's layerModel is read on every event, so it must be set before events arrive.
   */
  final LayerManager owner;

  OwnerPropertyForwarder( LayerManager aOwner ) {
    owner = aOwner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    //forward to the listeners of the layer manager, except for events fired by the layer model itself
    if ( aEvent.getSource() != owner.layerModel ) {
      // Events whose source is the layer model are dropped, so only events from other sources,
      // such as the view, reach the owner's listeners.
      owner.firePropertyChange( aEvent );
    }
  }
}
