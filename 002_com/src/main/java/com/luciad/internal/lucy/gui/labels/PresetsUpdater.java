/*
 * Refills the image processing panel's preset combo when the supported-presets property changes.
 * It reads the preset names from the event's source and looks up each one by name among the
 * PresetSettings objects in the panel's settings. It then sets the names as the combo's values,
 * and the presets' display names and descriptions as its labels and tooltips.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.imageops.PresetSettings;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.Collectors;

class PresetsUpdater implements Consumer {
  final ImageProcessingPanel panel;

  PresetsUpdater(ImageProcessingPanel aImageProcessingPanel) {
    panel = aImageProcessingPanel;
  }

  public void updatePresets(PropertyChangeEvent aChangeEvent) {
    ALcyProperties source = (ALcyProperties) aChangeEvent.getSource();
    // A missing property yields an empty array, which gives zero presets and, through the list
    // listener, hides the preset row.
    String[] presetNames = source.getStringArray(aChangeEvent.getPropertyName(), new String[]{});

    PresetSettings[] presets = new PresetSettings[presetNames.length];
    for (int i = 0; i < presetNames.length; i++) {
      String presetName = presetNames[i];
      // A linear search for each name: the first PresetSettings with an equal name is used, and
      // null is stored when none matches.
      presets[i] = panel.settings.getObjects(PresetSettings.class)
                              .stream()
                              .filter(p -> p.getName().equals(presetName))
                              .findFirst()
                              .orElse(null);
    }

    // Values, labels and tooltips are parallel arrays in presetNames order, so index i of each
    // describes the same preset.
    panel.presetCombo.setSelectedObjects(presetNames);
    panel.presetCombo.setLabelsAndTooltips(
        Arrays.stream(presets).map(PresetSettings::getDisplayName).collect(Collectors.toList()).toArray(new String[0]),
        Arrays.stream(presets).map(PresetSettings::getDescription).collect(Collectors.toList()).toArray(new String[0])
    );
  }

  @Override
  public void accept(Object aChangeEvent) {
    // Used as the Consumer given to the preset ChoiceComboBox; the argument is cast to
    // PropertyChangeEvent.
    updatePresets((PropertyChangeEvent) aChangeEvent);
  }
}
