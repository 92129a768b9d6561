/*
 * Copies the date selected in a calendar panel into its owning date button on each property
 * change. AbstractDateButton registers it for the panel's "value" property. The button's setDate
 * then fires its own "date" change and throws if the selection is null.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.internal.lucy.gui.CalendarPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CalendarDateListener implements PropertyChangeListener {

  final CalendarPanel calendar;
  final AbstractDateButton owner;

  CalendarDateListener(AbstractDateButton aOwner, CalendarPanel aCalendar) {
    owner = aOwner;
    calendar = aCalendar;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    owner.setDate( calendar.getSelectedDate() );
  }
}
