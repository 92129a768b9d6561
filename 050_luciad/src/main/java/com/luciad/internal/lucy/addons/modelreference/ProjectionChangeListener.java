/*
 * Copies a projection picked in the customizer's projection selector into its grid reference. It
 * then fires the change from the customizer as a "Projection" property event.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.projection.Projection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ProjectionChangeListener implements PropertyChangeListener {

  final GridReferenceCustomizer owner;

  ProjectionChangeListener(GridReferenceCustomizer aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("selectedElement".equalsIgnoreCase(evt.getPropertyName())) {
      // Does nothing while no grid reference is set or the selection is empty, so an empty
      // selection never overwrites the projection.
      if (owner.gridReference != null && owner.projectionSelector.getSelectedElement() != null) {
        // Read before the set, so listeners receive both the old and the new projection.
        Projection old = owner.gridReference.getProjection();
        owner.gridReference.setProjection((Projection) owner.projectionSelector.getSelectedElement());
        owner.firePropertyChange("Projection", old, owner.gridReference.getProjection());
      }
    }
  }
}
