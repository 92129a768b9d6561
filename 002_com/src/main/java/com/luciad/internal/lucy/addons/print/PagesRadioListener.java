/*
 * Enables both page-count spinners of the editor while the pages radio button is selected, and
 * disables them when that button is deselected.
 */
package com.luciad.internal.lucy.addons.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PagesRadioListener implements ItemListener {

  final PrintAreaEditor editor;

  PagesRadioListener(PrintAreaEditor aEditor) {
    editor = aEditor;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    editor.heightSpinner.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
    editor.widthSpinner.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
  }
}
