/*
 * Reacts to property changes fired by the view. When the view gets a new transformation, the
 * compass's listener moves from the old transformation to a new TransformationListener on the new
 * one. When the world reference changes, the compass angle is recomputed from the current
 * transformation.
 */
package com.luciad.view.lightspeed.navigation;

import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewChangeListener implements PropertyChangeListener {
  final CompassPanControl control;

  ViewChangeListener(CompassPanControl control) {
    this.control = control;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    if ( aPropertyChangeEvent.getSource().equals( control.view ) && "viewXYZWorldTransformation".equals( aPropertyChangeEvent.getPropertyName() )) {
      ( (ALspViewXYZWorldTransformation) aPropertyChangeEvent.getOldValue() ).removePropertyChangeListener( control.transformListener );
      ALspViewXYZWorldTransformation newValue = (ALspViewXYZWorldTransformation) aPropertyChangeEvent.getNewValue();
      control.transformListener = new TransformationListener( control, newValue );
    }
    else if ( aPropertyChangeEvent.getSource().equals( control.view ) && "XYZWorldReference".equals( aPropertyChangeEvent.getPropertyName() )) {
      control.updateAngle( control.view.getViewXYZWorldTransformation() );
    }
  }
}
