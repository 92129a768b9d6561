package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.internal.lucy.addons.earth.layer.LoadMode;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener that disables the input repository controls and fires a processing mode change when the
 * no disk processing mode is selected.
 */
class NoDiskModeListener implements ItemListener {

  final ProcessingMode panel;

  NoDiskModeListener(ProcessingMode aTarget) {
    panel = aTarget;
  }

  /**
   * Acts only when this radio becomes selected; the deselection event is ignored. The values
   * passed describe the switch from repository to no-disk.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      panel.inputRepositoryField.setEnabled(false);
      panel.inputBrowseButton.setEnabled(false);

      panel.firePropertyChange(panel.PROCESSING_MODE, LoadMode.USE_REPOSITORY, LoadMode.NO_LOAD_DISK);
    }
  }
}
