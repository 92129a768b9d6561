package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.lucy.map.lightspeed.ALcyLspStyleRepository;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

/**
 * An ALcyLspStyleRepository that takes its selection colors and elevation color map from an ALcyProperties.
 * The elevation color map is kept in sync with the ALcyProperties, and the selection stylers it creates
 * take their colors from the ALcyProperties.
 */
final class ColorPropertiesStyleRepository extends ALcyLspStyleRepository {

  private final ALcyProperties styleProperties;

  // Key definitions
  private final static String selectionPrefix = "selection.";
  /**
   * Keys are relative. Every user prepends the repository prefix; for example, prefix "a." gives
   * "a.selection.fillColor".
   */
  final static String FILL_COLOR_KEY = selectionPrefix + "fillColor";
  final static String LINE_COLOR_KEY = selectionPrefix + "lineColor";
  final static String TEXT_COLOR_KEY = selectionPrefix + "textColor";
  final static String ICON_COLOR_KEY = selectionPrefix + "iconColor";
  /**
   * Color map entries live under prefix plus this value and are matched with startsWith.
   */
  final static String ELEVATION_COLOR_MAP_PREFIX = "elevation.default.colorMap.";

  private final String prefix;

  public ColorPropertiesStyleRepository(ALcyProperties aStyleProperties, String aPrefix) {
    this.styleProperties = aStyleProperties;
    this.prefix = aPrefix;
    // Not kept in a field; this runs while the constructor is still executing. The synchronizer's
    // constructor pushes the properties into this repository before install registers its
    // listeners.
    new ElevationColorMapSynchronizer(this, styleProperties, prefix + ELEVATION_COLOR_MAP_PREFIX).install();
  }

  @Override
  public ILspStyler createSelectionStyler(final ILspStyler aStyler) {
    return new ColorPropertiesSelectionStyler(aStyler, this);
  }

  ALcyProperties getStyleProperties() {
    return this.styleProperties;
  }

  String getPrefix() {
    return this.prefix;
  }
}
