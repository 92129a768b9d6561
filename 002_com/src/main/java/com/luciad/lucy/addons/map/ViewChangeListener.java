/*
 * Rebuilds the owner's choice list whenever the map view's scale, origin, world reference or
 * rotation changes. The current-value entry then reflects the new view, and the stored choice is
 * reselected after the rebuild.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to the map view to refresh the choices of the customizer.
 */
class ViewChangeListener implements PropertyChangeListener {

  final AreaOfInterestCustomizer owner;

  ViewChangeListener(AreaOfInterestCustomizer owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("scale".equals(evt.getPropertyName()) ||
        "worldOrigin".equals(evt.getPropertyName()) ||
        "XYWorldReference".equals(evt.getPropertyName()) ||
        "viewOrigin".equals(evt.getPropertyName()) ||
        "rotation".equals(evt.getPropertyName())) {
      owner.itemFormat.refreshCurrentValue();
      owner.refreshChoices();
    }
  }
}
