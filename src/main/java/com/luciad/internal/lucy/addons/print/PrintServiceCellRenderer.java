/*
 * Renders each print service in the combo box list by its name, and a null entry as a localized
 * message saying no printers are installed.
 */
package com.luciad.internal.lucy.addons.print;

import java.awt.Component;

import javax.print.PrintService;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.luciad.lucy.util.language.Language;

class PrintServiceCellRenderer extends DefaultListCellRenderer {
  final PrintServiceComboBox comboBox;

  PrintServiceCellRenderer(PrintServiceComboBox comboBox) {
    this.comboBox = comboBox;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // Values are cast to PrintService, so the list may hold only services or null.
    setText(value != null ? ((PrintService)value).getName() : Language.getString("No printers installed."));
    return this;
  }
}
