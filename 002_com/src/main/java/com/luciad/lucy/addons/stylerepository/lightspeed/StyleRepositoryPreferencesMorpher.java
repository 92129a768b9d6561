/*
 * Turns the style repository into the properties object its customizer panels edit: an
 * ElevationColorMapStyle maps to its properties, and anything else maps to null.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.util.enumeration.ILcdMorphingFunction;

class StyleRepositoryPreferencesMorpher implements ILcdMorphingFunction<Object, Object> {

  final StyleSettingsAction action;

  StyleRepositoryPreferencesMorpher(StyleSettingsAction aAction) {
    action = aAction;
  }

  @Override
  public Object morph(Object aPreferences) {
    if (aPreferences instanceof ElevationColorMapStyle) {
      return ((ElevationColorMapStyle) aPreferences).getProperties();
    } else {
      return null;
    }
  }
}
