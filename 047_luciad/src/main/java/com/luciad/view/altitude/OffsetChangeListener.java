/*
 * Relays model property events to an OffsetSliderPanel and refreshes its range slider only for the
 * left and right offset properties. Calling equals on the constants means a null property name
 * simply matches neither.
 */
package com.luciad.view.altitude;

import com.luciad.util.WeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class OffsetChangeListener extends WeakPropertyChangeListener {

  OffsetChangeListener( OffsetSliderPanel aSliderPanel ) {
    super( aSliderPanel );
  }

  protected void onPropertyChanged( OffsetSliderPanel aTarget, PropertyChangeEvent aEvent ) {
    if ( "Property.left_offset".equals( aEvent.getPropertyName() ) ||
         "Property.right_offset".equals( aEvent.getPropertyName() ) ) {
      aTarget.updateFromView();
    }
  }

  @Override
  protected void propertyChangeImpl( Object aTarget, PropertyChangeEvent aEvent ) {
    onPropertyChanged( (OffsetSliderPanel) aTarget, aEvent );
  }
}
