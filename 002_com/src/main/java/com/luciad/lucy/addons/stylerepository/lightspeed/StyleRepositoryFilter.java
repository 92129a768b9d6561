/*
 * Accepts an object only when it is an ElevationColorMapStyle, the type the style settings dialog
 * is opened on.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.util.ILcdFilter;

class StyleRepositoryFilter implements ILcdFilter<Object> {

  final StyleSettingsAction action;

  StyleRepositoryFilter(StyleSettingsAction aAction) {
    action = aAction;
  }

  @Override
  public boolean accept(Object aPreferences) {
    return aPreferences instanceof ElevationColorMapStyle;
  }
}
