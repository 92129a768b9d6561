/*
 * Saves a newly selected print service to the combo box's preferences. The combo's preference
 * listener is removed during the write, so the stored value is not pushed back into the combo box.
 * Deselections are ignored.
 */
package com.luciad.internal.lucy.addons.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.print.PrintService;

class PrintServiceItemListener implements ItemListener {

  final PrintServiceComboBox comboBox;

  PrintServiceItemListener(PrintServiceComboBox comboBox) {
    this.comboBox = comboBox;
  }

  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      comboBox.preferences.removePropertyChangeListener(PrintUtils.PREFIX + "printer.printService", comboBox.serviceListener);
      PrintService printService = (PrintService) e.getItem();
      PrintUtils.storePrintService(comboBox.preferences, printService);
      comboBox.preferences.addPropertyChangeListener(PrintUtils.PREFIX + "printer.printService", comboBox.serviceListener);
    }
  }
}
