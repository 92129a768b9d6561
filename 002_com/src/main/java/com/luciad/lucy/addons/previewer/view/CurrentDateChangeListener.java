package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CurrentDateChangeListener implements PropertyChangeListener {

  final CurrentDateLabel currentDateLabel;

  CurrentDateChangeListener(CurrentDateLabel aCurrentDateLabel) {
    currentDateLabel = aCurrentDateLabel;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    // The event source must be a TLcyPreviewAddOn, otherwise the cast throws.
    TLcyPreviewAddOn myAddOn = ( TLcyPreviewAddOn ) aEvent.getSource();
    String myProperty = aEvent.getPropertyName();
    // Names match ignoring case. A change to either filter bound or to the date re-reads the
    // current date, and "status" is not handled.
    if ( myProperty.equalsIgnoreCase( "filterBeginDate" ) ) {
      // The begin date of the simulator has changed
      currentDateLabel.refreshCurrentDate();
    }
    else if ( myProperty.equalsIgnoreCase( "filterEndDate" ) ) {
      // The end date of the simulator has changed
      currentDateLabel.refreshCurrentDate();
    }
    else if ( myProperty.equalsIgnoreCase( "date" ) ) {
      // The current date of the simulator has changed
      currentDateLabel.refreshCurrentDate();
    }
    else if ( myProperty.equalsIgnoreCase( "dateFormat" ) ) {
      // The date format of the simulator has changed
      currentDateLabel.setDateFormat( myAddOn.getDateFormat() );
    }
  }
}
