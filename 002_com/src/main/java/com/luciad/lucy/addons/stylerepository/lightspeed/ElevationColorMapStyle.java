/*
 * Style repository that wraps each layer style it is given in a PreferencesSelectionColors, and
 * keeps its own elevation color map tied to properties. Construction creates and installs a
 * ColorMapSynchronizer. getProperties and getPrefix expose the same properties and prefix to
 * package code.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.lucy.map.lightspeed.LspStyleRepository;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Style repository that decorates styles with selection colors and keeps its
 * elevation color map synchronized with the properties.
 */
final class ElevationColorMapStyle extends LspStyleRepository {

  private final ALcyProperties fProperties;
  private static final String SELECTION_PREFIX = "selection.";
  final static String FILL_COLOR_KEY = SELECTION_PREFIX + "fillColor";
  final static String LINE_COLOR_KEY = SELECTION_PREFIX + "lineColor";
  final static String TEXT_COLOR_KEY = SELECTION_PREFIX + "textColor";
  final static String ICON_COLOR_KEY = SELECTION_PREFIX + "iconColor";
  /**
   * Appended to the instance prefix to form the synchronizer's key prefix.
   */
  final static String ELEVATION_COLOR_MAP_PREFIX = "elevation.default.colorMap.";
  private final String fPrefix;

  public ElevationColorMapStyle(ALcyProperties aProperties, String aPrefix) {
    fProperties = aProperties;
    fPrefix = aPrefix;

    // The synchronizer is not stored in a field; the listeners that install registers keep it
    // reachable. For example, prefix "a." makes it track keys starting with
    // "a.elevation.default.colorMap.".
    new ColorMapSynchronizer(this, fProperties, fPrefix + ELEVATION_COLOR_MAP_PREFIX).install();
  }

  @Override
  public com.luciad.view.lightspeed.style.core.LayerStyle decorate(com.luciad.view.lightspeed.style.core.LayerStyle aStyle) {
    // Each call returns a new decorator holding this repository, through which it can reach
    // getProperties and getPrefix.
    return new PreferencesSelectionColors(aStyle, this);
  }

  ALcyProperties getProperties() {
    return fProperties;
  }

  String getPrefix() {
    return fPrefix;
  }

}
