/*
 * Turns a slider move by the user back into a date and hands it to the panel's clamping setter.
 * Moves made while the panel's sync flag is off are ignored.
 */
package com.luciad.internal.lucy.addons.magneticnorth;

import java.util.Calendar;
import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DateSliderListener implements ChangeListener {
  final DateSelectionPanel datePanel;

  DateSliderListener(DateSelectionPanel aDatePanel) {
    this.datePanel = aDatePanel;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    if (datePanel.isSyncEnabled()) {
      long diffMillis = datePanel.fMaxLong - datePanel.fMinLong;
      Calendar selectedDate = (Calendar) datePanel.fSelectedDate.clone();
      // Inverse of the panel's mapping: position 25000000 on a 0 to 1000 ms range gives 0 + 0.25 *
      // 1000 = 250 ms.
      selectedDate.setTime(new Date((long) (datePanel.fMinLong + ((float) datePanel.fDateSlider.getValue() / DateSelectionPanel.SLIDER_RANGE * diffMillis))));
      datePanel.setSelectedDate(selectedDate);
    }
  }
}
