/*
 * Listener that re-fires a layer selector's selection change on the owning ElevationSelection
 * under MAP_SELECTION_PROPERTY, passing through the old and new values.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MapSelectionRelay
  implements PropertyChangeListener {

  final ElevationSelection owner;

  MapSelectionRelay( ElevationSelection owner ) {
    this.owner = owner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    // forward the selection change to the listeners of the owner
    owner.fireSelectionChange( ElevationSelection.MAP_SELECTION_PROPERTY, evt.getOldValue(), evt.getNewValue() );
  }

}
