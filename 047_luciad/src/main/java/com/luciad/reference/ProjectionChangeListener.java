/*
 * Applies a projection chosen in the customizer's projection editor to the edited reference, then
 * reports the change through the customizer with the old and new projection.
 */
package com.luciad.reference;

import com.luciad.projection.ProjectionModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ProjectionChangeListener implements PropertyChangeListener {

  final GridReferenceCustomizer customizer;

  ProjectionChangeListener(GridReferenceCustomizer aCustomizer) {
    customizer = aCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Captured before the set so the event can carry the replaced projection.
    ProjectionModel old = customizer.reference.getProjection();
    customizer.reference.setProjection((ProjectionModel) customizer.projectionEditor.getValue());
    customizer.fireReferenceChange("Projection", old, customizer.reference.getProjection());
  }
}
