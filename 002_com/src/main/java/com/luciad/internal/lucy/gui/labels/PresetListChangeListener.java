/*
 * Keeps the image processing panel's preset row in step with the preset combo's list model. Every
 * add, remove or contents change calls updatePresetVisibility, which hides the row and leaves
 * preset mode when the list is empty.
 */
package com.luciad.internal.lucy.gui.labels;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class PresetListChangeListener implements ListDataListener {
  final ImageProcessingPanel panel;

  PresetListChangeListener(ImageProcessingPanel aImageProcessingPanel) {
    panel = aImageProcessingPanel;
  }

  @Override
  public void intervalAdded(ListDataEvent aEvent) {
    panel.updatePresetVisibility();
  }

  @Override
  public void intervalRemoved(ListDataEvent aEvent) {
    panel.updatePresetVisibility();
  }

  @Override
  public void contentsChanged(ListDataEvent aEvent) {
    panel.updatePresetVisibility();
  }
}
