package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BeginDateChangeListener implements PropertyChangeListener {

  final BeginDateLabel beginDateLabel;

  BeginDateChangeListener(BeginDateLabel aBeginDateLabel) {
    beginDateLabel = aBeginDateLabel;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    // The event source must be a TLcyPreviewAddOn, otherwise the cast throws.
    TLcyPreviewAddOn myAddOn = ( TLcyPreviewAddOn ) aEvent.getSource();
    String myProperty = aEvent.getPropertyName();
    // Names match ignoring case, and other properties are ignored. A "status" change disables the
    // label while the loop count is 1.
    if ( myProperty.equalsIgnoreCase( "beginDate" ) ) {
      // The begin date of the model has changed
      beginDateLabel.refreshBeginDate();
    }
    else if ( myProperty.equalsIgnoreCase( "dateFormat" ) ) {
      // The date format of the model has changed
      beginDateLabel.setDateFormat( myAddOn.getDateFormat() );
    }
    else if ( myProperty.equalsIgnoreCase( "status" ) ) {
      // Update the state of the enabled attribute.
      beginDateLabel.setEnabled( !(beginDateLabel.fPreviewAddOn.getLoopCount() == 1) );
    }
  }
}
