package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EndDateChangeListener implements PropertyChangeListener {

  final EndDateLabel endDateLabel;

  EndDateChangeListener(EndDateLabel aEndDateLabel) {
    endDateLabel = aEndDateLabel;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    // The event source must be a TLcyPreviewAddOn, otherwise the cast throws.
    TLcyPreviewAddOn myAddOn = ( TLcyPreviewAddOn ) aEvent.getSource();
    String myProperty = aEvent.getPropertyName();
    // Names match ignoring case. A "status" change disables the label while the loop count is 1.
    if ( myProperty.equalsIgnoreCase( "endDate" ) ) {
      // The end date of the simulator has changed
      endDateLabel.refreshEndDate();
    }
    else if ( myProperty.equalsIgnoreCase( "dateFormat" ) ) {
      // The date format of the simulator has changed
      endDateLabel.setDateFormat( myAddOn.getDateFormat() );
    }
    else if ( myProperty.equalsIgnoreCase( "status" ) ) {
      // Update the state of the enabled attribute.
      endDateLabel.setEnabled( !(myAddOn.getLoopCount() == 1) );
    }
  }
}
