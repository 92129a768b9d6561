/*
 * Relays model property events to an IndexSliderPanel and refreshes its sliders only for the model
 * and left/right index properties. The target supplied by the WeakPropertyChangeListener base is
 * cast, so it must be an IndexSliderPanel.
 */
package com.luciad.view.altitude;

import com.luciad.util.WeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class  ModelChangeListener2 extends WeakPropertyChangeListener {

  ModelChangeListener2(IndexSliderPanel indexSliderPanel) {
    super(indexSliderPanel);
    
  }

  protected void onPropertyChanged( IndexSliderPanel aTarget, PropertyChangeEvent aEvent ) {
    if ( aEvent.getPropertyName().equals( "Property.model" ) ||
         aEvent.getPropertyName().equals( "Property.left_right_index" ) ) {
      aTarget.updateFromView();
    }
  }

  @Override
  protected void propertyChangeImpl( Object aTarget, PropertyChangeEvent aEvent ) {
    onPropertyChanged( (IndexSliderPanel) aTarget, aEvent );
  }
}
