package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener that enables/disables the output repository controls when the preprocess checkbox is
 * selected/deselected.
 */
class PreprocessToggleListener implements ItemListener {

  final ProcessingMode panel;

  PreprocessToggleListener(ProcessingMode aTarget) {
    panel = aTarget;
  }

  /**
   * Keeps the output field and browse button enabled exactly while the preprocess box is selected.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
    panel.outputBrowseButton.setEnabled(panel.preprocessCheckBox.isSelected());
    panel.outputRepositoryField.setEnabled(panel.preprocessCheckBox.isSelected());
  }
}
