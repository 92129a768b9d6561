/*
 * Keeps the compass angle current for one transformation. On construction it registers itself on
 * the transformation and updates the angle once, and it recomputes the angle on every property
 * change. A null transformation is rejected with an exception.
 */
package com.luciad.view.lightspeed.navigation;

import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TransformationListener implements PropertyChangeListener {

  private final ALspViewXYZWorldTransformation transformation;
  final CompassPanControl control;

  public TransformationListener(CompassPanControl control, ALspViewXYZWorldTransformation aRenderParams) {
    this.control = control;
    if ( aRenderParams == null ) {
      throw new IllegalArgumentException( "Can not listen to view-to-world transformation: it is null!" );
    }
    transformation = aRenderParams;
    transformation.addPropertyChangeListener( this );
    propertyChange( null );
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    control.updateAngle( transformation );
  }
}
