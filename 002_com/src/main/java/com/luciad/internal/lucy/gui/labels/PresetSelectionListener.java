/*
 * Sets the image processing panel's preset combo tooltip to the description of the preset the user
 * selects. It finds that preset by matching names among the PresetSettings objects in the panel's
 * settings.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.imageops.PresetSettings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PresetSelectionListener implements ItemListener {
  final ImageProcessingPanel panel;

  PresetSelectionListener(ImageProcessingPanel aImageProcessingPanel) {
    panel = aImageProcessingPanel;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    // Only SELECTED events are handled; the DESELECTED event for the previous item is ignored. The
    // first preset with a matching name wins, and if none matches, the tooltip keeps its previous
    // text.
    if (aEvent.getStateChange() == ItemEvent.SELECTED) {
      String selectedPresetName = (String) aEvent.getItem();
      panel.settings.getObjects(PresetSettings.class)
                    .stream()
                    .filter(p -> p.getName().equals(selectedPresetName))
                    .map(PresetSettings::getDescription)
                    .findFirst()
                    .ifPresent(tooltip -> panel.presetCombo.setToolTipText(tooltip));
    }
  }
}
