/*
 * Sets the label's tool tip to the feature's description wrapped in html tags, so that markup in
 * the description is rendered. When the feature or its description is null or empty, the tool tip
 * is cleared.
 */
package com.luciad.internal.lucy.addons.kml22.modelcontenttree;

import com.luciad.format.kml22.model.feature.TLcdKML22AbstractFeature;

import javax.swing.JLabel;

/**
 * Updates the label of a row of the KML contents tree for its feature: the description of the
 * feature as its tool tip.
 */
final class FeatureLabelUpdater {

  private FeatureLabelUpdater() {
  }

  static void update(JLabel aLabel, TLcdKML22AbstractFeature aFeature) {
    String description = aFeature == null ? null : aFeature.getDescription();
    aLabel.setToolTipText(description == null || description.isEmpty() ? null : "<html>" + description + "</html>");
  }
}
