package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.internal.lucy.addons.earth.layer.LoadMode;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener that enables the input repository controls and fires a processing mode change when the
 * repository processing mode is selected.
 */
class RepositoryModeListener implements ItemListener {

  final ProcessingMode panel;

  RepositoryModeListener(ProcessingMode aTarget) {
    panel = aTarget;
  }

  /**
   * Acts only when this radio becomes selected; the deselection event is ignored. Enables the
   * input path controls and fires a PROCESSING_MODE change.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      panel.inputRepositoryField.setEnabled(true);
      panel.inputBrowseButton.setEnabled(true);

      panel.firePropertyChange(panel.PROCESSING_MODE, LoadMode.NO_LOAD_DISK, LoadMode.USE_REPOSITORY);
    }
  }
}
