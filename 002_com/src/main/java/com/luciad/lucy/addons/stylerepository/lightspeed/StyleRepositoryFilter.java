package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.util.LayerFilter;

class StyleRepositoryFilter implements LayerFilter<Object> {

  final StyleSettingsAction action;

  StyleRepositoryFilter(StyleSettingsAction aAction) {
    action = aAction;
  }

  @Override
  public boolean accept(Object aPreferences) {
    // Accepts only the elevation style repository. Null is rejected.
    return aPreferences instanceof ElevationColorMapStyle;
  }
}
