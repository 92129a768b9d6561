/*
 * Opens an OK/Cancel dialog holding a component seeded with the panel's current date and its
 * allowed range. On OK, the chosen date is written back through the panel's clamping setter;
 * cancelling or closing the dialog leaves the selection as it was.
 */
package com.luciad.internal.lucy.addons.magneticnorth;

import com.luciad.internal.lucy.gui.ax;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;

class DateChooserAction implements ActionListener {

  final DateSelectionPanel datePanel;

  DateChooserAction(DateSelectionPanel aDatePanel) {
    this.datePanel = aDatePanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    // The Date is cloned so that the dialog component does not share the panel's stored calendar.
    Date date = (Date) datePanel.fSelectedDate.getTime().clone();
    final ax datePicker = new ax(datePanel.fSelectedDate, false, datePanel.fLucyEnv);
    datePicker.setBeginDate(datePanel.fMinDate.getTime());
    datePicker.setEndDate(datePanel.fMaxDate.getTime());
    datePicker.z(date);
    // The event source is cast to Component to parent the dialog, so this listener has to be
    // attached to a component.
    final int answer = JOptionPane.showOptionDialog((Component) e.getSource(),
                                                    datePicker,
                                                    TLcyLang.getString("Choose new date"),
                                                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);

    if (answer == JOptionPane.OK_OPTION) {
      // Cloning keeps the settings of the current calendar and replaces only its time, before
      // setSelectedDate clamps the result to the range.
      Calendar value = (Calendar) datePanel.fSelectedDate.clone();
      value.setTime(datePicker.cwp());
      datePanel.setSelectedDate(value);
    }

  }
}
