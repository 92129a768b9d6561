/*
 * Keeps a snap target in step with its layer's visibility: on a "visible" property change, the
 * owning binder's snap target is set to the inverse of the layer's current visibility.
 */
package com.luciad.lucy.addons.pim;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LayerVisibilityListener implements PropertyChangeListener {
  final SnapTargetBinder owner;

  LayerVisibilityListener( SnapTargetBinder aOwner ) {
    owner = aOwner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aE ) {
    if ( "visible".equals( aE.getPropertyName() ) ) {
      // The layer's current state is read here; the event's new value is not used.
      boolean visible = owner.layer.isVisible();
      owner.snapTarget.setSnapTarget( !visible );
    }
  }

}
