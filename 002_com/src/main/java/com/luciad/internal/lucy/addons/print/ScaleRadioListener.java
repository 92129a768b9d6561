/*
 * Enables the editor's scale field while the scale radio button is selected, and disables it when
 * that button is deselected.
 */
package com.luciad.internal.lucy.addons.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ScaleRadioListener implements ItemListener {

  final PrintAreaEditor editor;

  ScaleRadioListener(PrintAreaEditor aEditor) {
    editor = aEditor;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    editor.scaleCombo.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
  }
}
