/*
 * Copies S-101 DisplaySettings to and from properties under keys formed as prefix plus a fixed
 * name; for example, prefix "s101painter." with "displayMode" gives "s101painter.displayMode".
 * saveSettings writes every listed setting. loadSettings reads each one back with the setting's
 * current value as fallback, so a missing key leaves that setting as it was. Enum values are saved
 * as value() strings and parsed back with fromLabel. Viewing group layers are kept as a set and
 * display planes as an ordered array.
 */
package com.luciad.internal.lucy.addons.s101settings;

import com.luciad.format.s101.display.DisplayMode;
import com.luciad.format.s101.display.DisplayMode2;
import com.luciad.format.s101.display.DisplayPlane;
import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.format.s101.display.ViewingGroupLayer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class contains the logic to store and load S-101 display settings in an {@link ALcyProperties}.
 */
public class S101SettingsStore {

  /**
   * Only static members are used, so construction is blocked.
   */
  private S101SettingsStore() {
    // not intended for instantiation
  }

  // Keys of the stored settings; when loading, the current values of the settings are the defaults
  private static final String displayModeKey = "displayMode";
  /**
   * Loading looks up the same names, so renaming any key makes previously saved values
   * unreachable; they then fall back to the current settings.
   */
  private static final String colorPaletteKey = "colorPalette";
  private static final String languageKey = "language";
  private static final String simplifiedSymbolsKey = "simplifiedSymbols";
  private static final String plainBoundariesKey = "plainBoundaries";
  private static final String ignoreScaleMinimumKey = "ignoreScaleMinimum";
  private static final String displayOverscaleIndicationKey = "displayOverscaleIndication";
  private static final String displayUnderscaleIndicationKey = "displayUnderscaleIndication";
  private static final String fullLightLinesKey = "fullLightLines";
  private static final String radarOverlayKey = "radarOverlay";
  private static final String shallowWaterDangersKey = "shallowWaterDangers";
  private static final String useTwoShadesKey = "useTwoShades";
  private static final String deepContourKey = "deepContour";
  private static final String shallowContourKey = "shallowContour";
  private static final String safetyContourKey = "safetyContour";
  private static final String safetyDepthKey = "safetyDepth";
  private static final String underscaleIndicationColorKey = "underscaleIndicationColor";

  /**
   * Both collections are stored as string arrays of their value() strings.
   */
  private static final String viewingGroupLayersKey = "viewingGroupLayers";
  private static final String displayPlanesKey = "displayPlanes";

  public static final String painterPrefix = "s101painter.";
  /**
   * This is painterPrefix with "layer." in front, so settings saved under the two prefixes use
   * distinct keys and do not overwrite each other.
   */
  public static final String layerPainterPrefix = "layer.s101painter.";

  /**
   * Returns the first display settings service of Lucy. Only when there is none is a default
   * instance created, added as service and returned.
   */
  public static DisplaySettings getOrCreateSettings(ILcyLucyEnv serviceLookup) {
    // ensure we have an instance of DisplaySettings
    Optional<DisplaySettings> filter = serviceLookup.getServices(DisplaySettings.class).stream().findFirst();
    // With several registered DisplaySettings services, the first in the lookup's list wins.
    if (filter.isPresent()) {
      return filter.get();
    }
    DisplaySettings displaySettings = new DisplaySettings();
    // Registering the new instance makes every later call return this same object instead of
    // creating another.
    serviceLookup.addService(displaySettings);
    return displaySettings;
  }

  /**
   * All values go into a single new TLcyProperties, which is put into the given properties in one
   * call. Enums are
   * stored by their value() string.
   */
  public static void saveSettings(DisplaySettings displaySettings, String prefix, ALcyProperties applicationPane) {
    TLcyProperties savedSettings = new TLcyProperties();
    // A null display mode or color palette throws a NullPointerException here, before anything
    // reaches the target properties.
    savedSettings.putString(prefix + displayModeKey, displaySettings.getDisplayMode().value());
    savedSettings.putString(prefix + colorPaletteKey, displaySettings.getColorPalette().value());
    savedSettings.putString(prefix + languageKey, displaySettings.getLanguage());
    savedSettings.putBoolean(prefix + simplifiedSymbolsKey, displaySettings.isSimplifiedSymbols());
    savedSettings.putBoolean(prefix + plainBoundariesKey, displaySettings.isPlainBoundaries());
    savedSettings.putBoolean(prefix + ignoreScaleMinimumKey, displaySettings.isIgnoreScaleMinimum());
    savedSettings.putBoolean(prefix + displayOverscaleIndicationKey, displaySettings.isDisplayOverscaleIndication());
    savedSettings.putBoolean(prefix + displayUnderscaleIndicationKey, displaySettings.isDisplayUnderscaleIndication());
    savedSettings.putBoolean(prefix + fullLightLinesKey, displaySettings.isFullLightLines());
    savedSettings.putBoolean(prefix + radarOverlayKey, displaySettings.isRadarOverlay());
    savedSettings.putBoolean(prefix + shallowWaterDangersKey, displaySettings.isDisplayIsolatedDangersInShallowWater());
    savedSettings.putBoolean(prefix + useTwoShadesKey, displaySettings.isUseTwoShades());
    savedSettings.putDouble(prefix + deepContourKey, displaySettings.getDeepContour());
    savedSettings.putDouble(prefix + shallowContourKey, displaySettings.getShallowContour());
    savedSettings.putDouble(prefix + safetyContourKey, displaySettings.getSafetyContour());
    savedSettings.putDouble(prefix + safetyDepthKey, displaySettings.getSafetyDepth());
    savedSettings.putColor(prefix + underscaleIndicationColorKey, displaySettings.getUnderscaleIndicationColor());
    // The array's order follows the set's iteration order; on load it becomes a set again, so
    // order does not matter.
    savedSettings.putStringArray(prefix + viewingGroupLayersKey, viewingGroupLayerValues(displaySettings.getViewingGroupLayers()));
    savedSettings.putStringArray(prefix + displayPlanesKey, displayPlaneValues(displaySettings.getDisplayPlanes()));
    applicationPane.putAll(savedSettings);
  }

  /**
   * Each setter receives either the stored value or the value it already has, so a properties
   * object holding none of these keys leaves every setting unchanged. Both prefix and key names
   * must match the ones used by saveSettings.
   */
  public static void loadSettings(ALcyProperties applicationPane, String prefix, DisplaySettings displaySettings) {
    displaySettings.setDisplayMode(readDisplayMode(applicationPane, prefix, displaySettings));
    displaySettings.setColorPalette(readColorPalette(applicationPane, prefix, displaySettings));
    displaySettings.setLanguage(applicationPane.getString(prefix + languageKey, displaySettings.getLanguage()));
    displaySettings.setSimplifiedSymbols(applicationPane.getBoolean(prefix + simplifiedSymbolsKey, displaySettings.isSimplifiedSymbols()));
    displaySettings.setPlainBoundaries(applicationPane.getBoolean(prefix + plainBoundariesKey, displaySettings.isPlainBoundaries()));
    displaySettings.setIgnoreScaleMinimum(applicationPane.getBoolean(prefix + ignoreScaleMinimumKey, displaySettings.isIgnoreScaleMinimum()));
    displaySettings.setDisplayOverscaleIndication(applicationPane.getBoolean(prefix + displayOverscaleIndicationKey, displaySettings.isDisplayOverscaleIndication()));
    displaySettings.setDisplayUnderscaleIndication(applicationPane.getBoolean(prefix + displayUnderscaleIndicationKey, displaySettings.isDisplayUnderscaleIndication()));
    displaySettings.setFullLightLines(applicationPane.getBoolean(prefix + fullLightLinesKey, displaySettings.isFullLightLines()));
    displaySettings.setRadarOverlay(applicationPane.getBoolean(prefix + radarOverlayKey, displaySettings.isRadarOverlay()));
    displaySettings.setDisplayIsolatedDangersInShallowWater(applicationPane.getBoolean(prefix + shallowWaterDangersKey, displaySettings.isDisplayIsolatedDangersInShallowWater()));
    displaySettings.setUseTwoShades(applicationPane.getBoolean(prefix + useTwoShadesKey, displaySettings.isUseTwoShades()));
    displaySettings.setDeepContour(applicationPane.getDouble(prefix + deepContourKey, displaySettings.getDeepContour()));
    displaySettings.setShallowContour(applicationPane.getDouble(prefix + shallowContourKey, displaySettings.getShallowContour()));
    displaySettings.setSafetyContour(applicationPane.getDouble(prefix + safetyContourKey, displaySettings.getSafetyContour()));
    displaySettings.setSafetyDepth(applicationPane.getDouble(prefix + safetyDepthKey, displaySettings.getSafetyDepth()));
    displaySettings.setUnderscaleIndicationColor(applicationPane.getColor(prefix + underscaleIndicationColorKey, displaySettings.getUnderscaleIndicationColor()));
    displaySettings.setViewingGroupLayers(readViewingGroupLayers(applicationPane, prefix, displaySettings));
    displaySettings.setDisplayPlanes(readDisplayPlanes(applicationPane, prefix, displaySettings));
  }

  private static DisplayMode2 readDisplayMode(ALcyProperties applicationPane, String prefix, DisplaySettings displaySettings) {
    // When the key is absent, the fallback is the current mode's value() string, which goes
    // through fromLabel again.
    return DisplayMode2.fromLabel(applicationPane.getString(prefix + displayModeKey, displaySettings.getDisplayMode().value()));
  }

  private static DisplayMode readColorPalette(ALcyProperties applicationPane, String prefix, DisplaySettings displaySettings) {
    // The color palette is typed DisplayMode, while the display mode uses DisplayMode2; each
    // parses with its own fromLabel.
    return DisplayMode.fromLabel(applicationPane.getString(prefix + colorPaletteKey, displaySettings.getColorPalette().value()));
  }

  private static Set<ViewingGroupLayer> readViewingGroupLayers(ALcyProperties applicationPane, String prefix, DisplaySettings displaySettings) {
    // The fallback array is built from the current set, so an absent key round-trips the current
    // layers through value() and fromLabel; toSet collapses any duplicate labels.
    return Arrays.stream(applicationPane.getStringArray(prefix + viewingGroupLayersKey, viewingGroupLayerValues(displaySettings.getViewingGroupLayers())))
                 .map(ViewingGroupLayer::fromLabel)
                 .collect(Collectors.toSet());
  }

  private static DisplayPlane[] readDisplayPlanes(ALcyProperties applicationPane, String prefix, DisplaySettings displaySettings) {
    // Unlike the viewing group layers, the planes keep their stored order and any duplicates.
    return Arrays.stream(applicationPane.getStringArray(prefix + displayPlanesKey, displayPlaneValues(displaySettings.getDisplayPlanes())))
                 .map(DisplayPlane::fromLabel)
                 .toArray(DisplayPlane[]::new);
  }

  private static String[] viewingGroupLayerValues(Set<ViewingGroupLayer> viewingGroupLayers) {
    // An empty set yields an empty array, which loads back as an empty set.
    return viewingGroupLayers.stream()
                             .map(ViewingGroupLayer::value)
                             .toArray(String[]::new);
  }

  private static String[] displayPlaneValues(DisplayPlane[] elcdS101DisplayPlane) {
    // A null array throws a NullPointerException; an empty one is stored and loaded as an empty
    // array.
    return Arrays.stream(elcdS101DisplayPlane)
                 .map(DisplayPlane::value)
                 .toArray(String[]::new);
  }
}
