/*
 * Item listener on the map radio button that enables the layer selector only while that button is
 * selected, then notifies the panel's listeners.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class MapToggleListener
  implements ItemListener {

  final ElevationSelection owner;

  MapToggleListener( ElevationSelection owner ) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged( ItemEvent e ) {
    owner.mapLayerSelector.setEnabled( owner.mapButton.isSelected() );
    // A null old value means PropertyChangeSupport never drops this event as unchanged.
    owner.fireSelectionChange( ElevationSelection.REPOSITORY_SELECTION_PROPERTY, null, Boolean.FALSE );
  }

}
