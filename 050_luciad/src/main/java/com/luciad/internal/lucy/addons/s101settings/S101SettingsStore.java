package com.luciad.internal.lucy.addons.s101settings;

import com.luciad.format.s101.view.ELcdS101ColorPalette;
import com.luciad.format.s101.view.ELcdS101DisplayMode;
import com.luciad.format.s101.view.ELcdS101DisplayPlane;
import com.luciad.format.s101.view.ELcdS101ViewingGroupLayer;
import com.luciad.format.s101.view.TLcdS101DisplaySettings;
import com.luciad.lucy.d;
import com.luciad.lucy.util.e.a_2;
import com.luciad.lucy.util.j;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class contains the logic to store and load S-101 display settings in an {@link a_2}.
 */
public class S101SettingsStore {

  /**
   * Only static methods; there is no instance state.
   */
  private S101SettingsStore() {
    // not intended for instantiation
  }

  // Keys of the stored settings; when loading, the current values of the settings are the defaults
  private static final String displayModeKey = "displayMode";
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
   * These two are stored as string arrays made from each element's value().
   */
  private static final String viewingGroupLayersKey = "viewingGroupLayers";
  private static final String displayPlanesKey = "displayPlanes";

  /**
   * Pass as the prefix argument. For example, the display mode key becomes
   * "s101painter.displayMode" or "layer.s101painter.displayMode".
   */
  public static final String painterPrefix = "s101painter.";
  public static final String layerPainterPrefix = "layer.s101painter.";

  /**
   * Returns the first instance that Q yields. Only when there is none is a default instance
   * created, handed to gJ and returned.
   */
  public static TLcdS101DisplaySettings getOrCreateSettings(d serviceLookup) {
    // ensure we have an instance of TLcdS101DisplaySettings
    Optional<TLcdS101DisplaySettings> filter = serviceLookup.Q(TLcdS101DisplaySettings.class).stream().findFirst();
    if (filter.isPresent()) {
      return filter.get();
    }
    TLcdS101DisplaySettings displaySettings = new TLcdS101DisplaySettings();
    serviceLookup.gJ(displaySettings);
    return displaySettings;
  }

  /**
   * All values go into a single new j, which is passed to applicationPane.J in one call. Enums are
   * stored by their value() string.
   */
  public static void saveSettings(TLcdS101DisplaySettings displaySettings, String prefix, a_2 applicationPane) {
    j savedSettings = new j();
    savedSettings.da(prefix + displayModeKey, displaySettings.getDisplayMode().value());
    savedSettings.da(prefix + colorPaletteKey, displaySettings.getColorPalette().value());
    savedSettings.da(prefix + languageKey, displaySettings.getLanguage());
    savedSettings.N(prefix + simplifiedSymbolsKey, displaySettings.isSimplifiedSymbols());
    savedSettings.N(prefix + plainBoundariesKey, displaySettings.isPlainBoundaries());
    savedSettings.N(prefix + ignoreScaleMinimumKey, displaySettings.isIgnoreScaleMinimum());
    savedSettings.N(prefix + displayOverscaleIndicationKey, displaySettings.isDisplayOverscaleIndication());
    savedSettings.N(prefix + displayUnderscaleIndicationKey, displaySettings.isDisplayUnderscaleIndication());
    savedSettings.N(prefix + fullLightLinesKey, displaySettings.isFullLightLines());
    savedSettings.N(prefix + radarOverlayKey, displaySettings.isRadarOverlay());
    savedSettings.N(prefix + shallowWaterDangersKey, displaySettings.isShallowWaterDangers());
    savedSettings.N(prefix + useTwoShadesKey, displaySettings.isUseTwoShades());
    savedSettings.f(prefix + deepContourKey, displaySettings.getDeepContour());
    savedSettings.f(prefix + shallowContourKey, displaySettings.getShallowContour());
    savedSettings.f(prefix + safetyContourKey, displaySettings.getSafetyContour());
    savedSettings.f(prefix + safetyDepthKey, displaySettings.getSafetyDepth());
    savedSettings.g(prefix + underscaleIndicationColorKey, displaySettings.getUnderscaleIndicationColor());
    // An empty set or array is stored as an empty string array.
    savedSettings.x(prefix + viewingGroupLayersKey, viewingGroupLayerValues(displaySettings.getViewingGroupLayers()));
    savedSettings.x(prefix + displayPlanesKey, displayPlaneValues(displaySettings.getDisplayPlanes()));
    applicationPane.J(savedSettings);
  }

  /**
   * Each value is read with the current setting as its default, so a key missing under this prefix
   * leaves that setting as it was. The prefix must match the one used in saveSettings, or every
   * read falls back to the current values.
   */
  public static void loadSettings(a_2 applicationPane, String prefix, TLcdS101DisplaySettings displaySettings) {
    displaySettings.setDisplayMode(readDisplayMode(applicationPane, prefix, displaySettings));
    displaySettings.setColorPalette(readColorPalette(applicationPane, prefix, displaySettings));
    displaySettings.setLanguage(applicationPane.aq(prefix + languageKey, displaySettings.getLanguage()));
    displaySettings.setSimplifiedSymbols(applicationPane.r(prefix + simplifiedSymbolsKey, displaySettings.isSimplifiedSymbols()));
    displaySettings.setPlainBoundaries(applicationPane.r(prefix + plainBoundariesKey, displaySettings.isPlainBoundaries()));
    displaySettings.setIgnoreScaleMinimum(applicationPane.r(prefix + ignoreScaleMinimumKey, displaySettings.isIgnoreScaleMinimum()));
    displaySettings.setDisplayOverscaleIndication(applicationPane.r(prefix + displayOverscaleIndicationKey, displaySettings.isDisplayOverscaleIndication()));
    displaySettings.setDisplayUnderscaleIndication(applicationPane.r(prefix + displayUnderscaleIndicationKey, displaySettings.isDisplayUnderscaleIndication()));
    displaySettings.setFullLightLines(applicationPane.r(prefix + fullLightLinesKey, displaySettings.isFullLightLines()));
    displaySettings.setRadarOverlay(applicationPane.r(prefix + radarOverlayKey, displaySettings.isRadarOverlay()));
    displaySettings.setShallowWaterDangers(applicationPane.r(prefix + shallowWaterDangersKey, displaySettings.isShallowWaterDangers()));
    displaySettings.setUseTwoShades(applicationPane.r(prefix + useTwoShadesKey, displaySettings.isUseTwoShades()));
    displaySettings.setDeepContour(applicationPane.d(prefix + deepContourKey, displaySettings.getDeepContour()));
    displaySettings.setShallowContour(applicationPane.d(prefix + shallowContourKey, displaySettings.getShallowContour()));
    displaySettings.setSafetyContour(applicationPane.d(prefix + safetyContourKey, displaySettings.getSafetyContour()));
    displaySettings.setSafetyDepth(applicationPane.d(prefix + safetyDepthKey, displaySettings.getSafetyDepth()));
    displaySettings.setUnderscaleIndicationColor(applicationPane.getColor(prefix + underscaleIndicationColorKey, displaySettings.getUnderscaleIndicationColor()));
    displaySettings.setViewingGroupLayers(readViewingGroupLayers(applicationPane, prefix, displaySettings));
    displaySettings.setDisplayPlanes(readDisplayPlanes(applicationPane, prefix, displaySettings));
  }

  private static ELcdS101DisplayMode readDisplayMode(a_2 applicationPane, String prefix, TLcdS101DisplaySettings displaySettings) {
    // The stored string is the enum's value(), the same form saveSettings writes; the default
    // round-trips to the current mode.
    return ELcdS101DisplayMode.fromValue(applicationPane.aq(prefix + displayModeKey, displaySettings.getDisplayMode().value()));
  }

  private static ELcdS101ColorPalette readColorPalette(a_2 applicationPane, String prefix, TLcdS101DisplaySettings displaySettings) {
    return ELcdS101ColorPalette.fromValue(applicationPane.aq(prefix + colorPaletteKey, displaySettings.getColorPalette().value()));
  }

  /**
   * Collected into a Set, so repeated stored values collapse into one element and stored order is
   * lost.
   */
  private static Set<ELcdS101ViewingGroupLayer> readViewingGroupLayers(a_2 applicationPane, String prefix, TLcdS101DisplaySettings displaySettings) {
    return Arrays.stream(applicationPane.w(prefix + viewingGroupLayersKey, viewingGroupLayerValues(displaySettings.getViewingGroupLayers())))
                 .map(ELcdS101ViewingGroupLayer::fromValue)
                 .collect(Collectors.toSet());
  }

  /**
   * Kept as an array, so stored order and duplicates are preserved, unlike the viewing group
   * layers.
   */
  private static ELcdS101DisplayPlane[] readDisplayPlanes(a_2 applicationPane, String prefix, TLcdS101DisplaySettings displaySettings) {
    return Arrays.stream(applicationPane.w(prefix + displayPlanesKey, displayPlaneValues(displaySettings.getDisplayPlanes())))
                 .map(ELcdS101DisplayPlane::fromValue)
                 .toArray(ELcdS101DisplayPlane[]::new);
  }

  /**
   * Stored order follows the iteration order of the given set.
   */
  private static String[] viewingGroupLayerValues(Set<ELcdS101ViewingGroupLayer> viewingGroupLayers) {
    return viewingGroupLayers.stream()
                             .map(ELcdS101ViewingGroupLayer::value)
                             .toArray(String[]::new);
  }

  /**
   * Arrays.stream throws NullPointerException on a null array, so getDisplayPlanes must return a
   * non-null array.
   */
  private static String[] displayPlaneValues(ELcdS101DisplayPlane[] elcdS101DisplayPlane) {
    return Arrays.stream(elcdS101DisplayPlane)
                 .map(ELcdS101DisplayPlane::value)
                 .toArray(String[]::new);
  }
}
