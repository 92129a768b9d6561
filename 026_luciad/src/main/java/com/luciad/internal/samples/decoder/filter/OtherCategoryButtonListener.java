package com.luciad.internal.samples.decoder.filter;

import com.luciad.format.s52.DisplayCategory;
import com.luciad.format.s52.DisplaySettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;

/**
 * When the selected category changes, shows the button only for the OTHER category and
 * enables or disables the custom filter of the display settings accordingly.
 */
class OtherCategoryButtonListener implements PropertyChangeListener {

  final JButton otherButton;
  final DepthFilterPanel owner;

  OtherCategoryButtonListener(DepthFilterPanel owner, JButton otherButton) {
    this.owner = owner;
    this.otherButton = otherButton;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Reacts only to the category property fired by FilterModel; the button is visible exactly
    // when the new category is OTHER, and the custom filter is switched on or off to match.
    if ("selectedCategory".equals(evt.getPropertyName())) {
      boolean visible = DisplayCategory.OTHER.equals(evt.getNewValue());
      otherButton.setVisible(visible);
      final DisplaySettings settings = owner.model.getDisplaySettings();
      // The model may hold no settings yet, in which case only the button visibility changes.
      if (settings != null) {
        settings.setCustomFilterEnabled(visible);
      }
    }
  }
}
