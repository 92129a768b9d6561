/*
 * Weakly references a PreferencesSelectionColors and maps each changed selection color key under
 * the prefix to the matching change notification; other property names are ignored.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class SelectionPreferenceListener extends ALcdWeakPropertyChangeListener {

  private final String prefix;

  public SelectionPreferenceListener(PreferencesSelectionColors aColors,
                                     String aPrefix) {
    super(aColors);
    prefix = aPrefix;
  }

  protected void onPropertyChanged(PreferencesSelectionColors aColors,
                                   PropertyChangeEvent aEvent) {
    String propertyName = aEvent.getPropertyName();
    // Keys are compared in full, e.g. with prefix "p." only "p.selection.fillColor" triggers
    // fillColorChanged.
    if ((prefix + "selection.fillColor").equals(propertyName)) {
      aColors.fillColorChanged();
    } else if ((prefix + "selection.lineColor").equals(propertyName)) {
      aColors.lineColorChanged();
    } else if ((prefix + "selection.textColor").equals(propertyName)) {
      aColors.textColorChanged();
    } else if ((prefix + "selection.iconColor").equals(propertyName)) {
      aColors.iconColorChanged();
      // An icon color change also triggers iconsChanged, which none of the other three keys does.
      aColors.iconsChanged();
    }
  }

  protected void propertyChangeImpl(Object aObject, PropertyChangeEvent aPropertyChangeEvent) {
    onPropertyChanged((PreferencesSelectionColors) aObject, aPropertyChangeEvent);
  }
}
