package com.luciad.internal.lucy.addons.drawing.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * When the owner {@link ConvertToDrawingAction} is notified about a layer change, we should recalculate the properties of the
 * action, such as the enabled state.
 */
class LayerChangeListener2 implements PropertyChangeListener {

  final ConvertToDrawingAction owner;

  LayerChangeListener2( ConvertToDrawingAction aOwner ) {
    owner = aOwner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    // Only the "layer" property matters; every other property change is ignored.
    if ( "layer".equals( evt.getPropertyName() ) ) {
      owner.updateEnabledState();
    }
  }

}
