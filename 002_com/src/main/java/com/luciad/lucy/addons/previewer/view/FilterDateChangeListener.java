package com.luciad.lucy.addons.previewer.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards every "date" change of the button to the add-on.
 */
class FilterDateChangeListener implements PropertyChangeListener {

  final FilterDateButton owner;

  FilterDateChangeListener(FilterDateButton aOwner) {
    owner = aOwner;
  }

  // This method detects changes in the date in order to notify the add-on.
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Needs an attached add-on. refreshDate detaches this listener, so updates coming from the
    // add-on are not sent back.
    if ( aEvent.getPropertyName() != null && "date".equals( aEvent.getPropertyName() ) ) {
      // Update the date of the add-on.
      owner.fPreviewAddOn.setDate( owner.getDate() );
    }
  }
}
