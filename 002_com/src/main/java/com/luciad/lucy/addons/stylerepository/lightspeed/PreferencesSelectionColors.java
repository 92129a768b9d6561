/*
 * Selection colors for a world graphic view. Each color is read from the style repository's
 * preferences under its prefix, falling back to the SelectionColors defaults. A weak
 * SelectionPreferenceListener, registered in the constructor, notifies this object when one of the
 * four selection color keys changes.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.internal.view.style.selection.SelectionColors;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.layer.graphic.WorldGraphicView;

import java.awt.Color;

final class PreferencesSelectionColors extends SelectionColors {

  private final ALcyProperties preferences;
  private final String prefix;

  public PreferencesSelectionColors(WorldGraphicView aWorldGraphicView, ElevationColorMapStyle aStyleRepository) {
    super(aWorldGraphicView);
    prefix = aStyleRepository.getPrefix();
    preferences = aStyleRepository.getProperties();
    preferences.addPropertyChangeListener(new SelectionPreferenceListener(this, prefix));
  }

  public Color fillColorFromPreferences() {
    // The key is prefix plus "selection.fillColor", e.g. prefix "p." reads
    // "p.selection.fillColor". SelectionColorCustomizer writes the same key, since it gets the
    // same repository prefix.
    return preferences.getColor(prefix + "selection.fillColor", SelectionColors.DEFAULT_FILL_COLOR);
  }

  public Color lineColorFromPreferences() {
    return preferences.getColor(prefix + "selection.lineColor", SelectionColors.DEFAULT_LINE_COLOR);
  }

  public Color lineColorFallback() {
    // Returns the same value as lineColorFromPreferences.
    return lineColorFromPreferences();
  }

  public Color textColorFromPreferences() {
    return preferences.getColor(prefix + "selection.textColor", SelectionColors.DEFAULT_TEXT_COLOR);
  }

  public Color iconColorFromPreferences() {
    return preferences.getColor(prefix + "selection.iconColor", SelectionColors.DEFAULT_ICON_COLOR);
  }
}
