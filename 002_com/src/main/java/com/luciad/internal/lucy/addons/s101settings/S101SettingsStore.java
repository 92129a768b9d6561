/*
 * Writes the fields of an object of type m into flat properties under a caller-chosen key prefix,
 * reads them back, and finds or registers one shared m in the Lucy environment. Each key is the
 * prefix followed by a fixed suffix, so the two public prefixes give separate key spaces, such as
 * "s101painter.language" and "layer.s101painter.language". Enumerated values travel as strings
 * through value() and are parsed back by pL, pK, pN and pM. Loading uses each current value as the
 * default, so keys absent from the properties leave the matching setting as it was.
 */
package com.luciad.internal.lucy.addons.s101settings;

import com.luciad.format.s101.b.a_2;
import com.luciad.format.s101.b.b_2;
import com.luciad.format.s101.b.c;
import com.luciad.format.s101.b.d;
import com.luciad.format.s101.b.m;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class takes care of storing and retrieving the S101 display settings to
 * and from properties, and of finding or creating the settings object in the {@link ILcyLucyEnv}.
 */
public class S101SettingsStore {
  /**
   * Static methods only; no instances.
   */
  private S101SettingsStore() {
  }

  /**
   * Returns the first registered m service; if there is none, a new one is registered so that
   * later calls find and share it.
   */
  public static m getOrCreateSettings(ILcyLucyEnv aLucyEnv) {
    // When several m services are registered, the first one in the returned list wins.
    Optional<m> displaySettings = aLucyEnv.getServices(m.class).stream().findFirst();
    if (displaySettings.isPresent()) {
      return displaySettings.get();
    } else {
      m newDisplay = new m();
      aLucyEnv.addService(newDisplay);
      return newDisplay;
    }
  }


  // ******************** Keys **********************

  private static final String displayModeKey = "displayMode";
  /**
   * These are key suffixes appended to a prefix: with s101PainterPrefix, colorPaletteKey is stored
   * as "s101painter.colorPalette".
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
  private static final String viewingGroupLayersKey = "viewingGroupLayers";
  private static final String displayPlanesKey = "displayPlanes";

  /**
   * Prefix used for storing S101 painter settings in general.
   */
  public static final String s101PainterPrefix = "s101painter.";
  /**
   * Prefix used for storing a particular layer's S101 painter settings.
   */
  public static final String layerS101PainterPrefix = "layer.s101painter.";

  // ******************** Storing/loading ********************

  public static void saveSettings(m aSettings, String aKeyPrefix, ALcyProperties aProperties) {
    // Entries are collected here first and written to aProperties in one putAll at the end.
    PropertyMap propertyMap = new PropertyMap();

    // Enumerated settings are saved as their value() strings, which the read helpers parse back.
    propertyMap.setString(aKeyPrefix + displayModeKey, aSettings.aPw().value());
    propertyMap.setString(aKeyPrefix + colorPaletteKey, aSettings.aPs().value());
    propertyMap.setString(aKeyPrefix + languageKey, aSettings.getLanguage());

    propertyMap.setBoolean(aKeyPrefix + simplifiedSymbolsKey, aSettings.aPt());
    propertyMap.setBoolean(aKeyPrefix + plainBoundariesKey, aSettings.aPu());

    propertyMap.setBoolean(aKeyPrefix + ignoreScaleMinimumKey, aSettings.aPB());
    propertyMap.setBoolean(aKeyPrefix + displayOverscaleIndicationKey, aSettings.aPI());
    propertyMap.setBoolean(aKeyPrefix + displayUnderscaleIndicationKey, aSettings.aPJ());

    propertyMap.setBoolean(aKeyPrefix + fullLightLinesKey, aSettings.aPv());
    propertyMap.setBoolean(aKeyPrefix + radarOverlayKey, aSettings.aPz());

    propertyMap.setBoolean(aKeyPrefix + shallowWaterDangersKey, aSettings.aPH());
    propertyMap.setBoolean(aKeyPrefix + useTwoShadesKey, aSettings.aPG());

    propertyMap.setDouble(aKeyPrefix + deepContourKey, aSettings.aPF());
    propertyMap.setDouble(aKeyPrefix + shallowContourKey, aSettings.aPD());
    propertyMap.setDouble(aKeyPrefix + safetyContourKey, aSettings.aPE());

    propertyMap.setDouble(aKeyPrefix + safetyDepthKey, aSettings.aPC());


    propertyMap.setColor(aKeyPrefix + underscaleIndicationColorKey, aSettings.aPK());

    // Collections are stored as string arrays. The set's iteration order decides the stored order,
    // which does not matter on load because the names go back into a set.
    propertyMap.setStrings(aKeyPrefix + viewingGroupLayersKey, toLayerNames(aSettings.aPx()));
    // Display planes keep their array order both ways, duplicates included.
    propertyMap.setStrings(aKeyPrefix + displayPlanesKey, toPlaneNames(aSettings.aPA()));

    aProperties.putAll(propertyMap);
  }

  public static void loadSettings(ALcyProperties aProperties, String aKeyPrefix, m aSettings) {
    // The overloaded setter a is picked by argument type: b_2 here, a_2 on the next line and c[]
    // at the end.
    aSettings.a(readDisplayMode(aProperties, aKeyPrefix, aSettings));
    aSettings.a(readColorPalette(aProperties, aKeyPrefix, aSettings));
    // Each getter passes the current value as default, so a missing key writes back what the
    // object already holds.
    aSettings.setLanguage(aProperties.getString(aKeyPrefix + languageKey, aSettings.getLanguage()));

    aSettings.cC(aProperties.getBoolean(aKeyPrefix + simplifiedSymbolsKey, aSettings.aPt()));
    aSettings.cD(aProperties.getBoolean(aKeyPrefix + plainBoundariesKey, aSettings.aPu()));
    aSettings.cG(aProperties.getBoolean(aKeyPrefix + ignoreScaleMinimumKey, aSettings.aPB()));
    aSettings.cJ(aProperties.getBoolean(aKeyPrefix + displayOverscaleIndicationKey, aSettings.aPI()));
    aSettings.cK(aProperties.getBoolean(aKeyPrefix + displayUnderscaleIndicationKey, aSettings.aPJ()));
    aSettings.cE(aProperties.getBoolean(aKeyPrefix + fullLightLinesKey, aSettings.aPv()));
    aSettings.cF(aProperties.getBoolean(aKeyPrefix + radarOverlayKey, aSettings.aPz()));

    aSettings.cI(aProperties.getBoolean(aKeyPrefix + shallowWaterDangersKey, aSettings.aPH()));
    aSettings.cH(aProperties.getBoolean(aKeyPrefix + useTwoShadesKey, aSettings.aPG()));

    aSettings.cO(aProperties.getDouble(aKeyPrefix + deepContourKey, aSettings.aPF()));
    aSettings.cM(aProperties.getDouble(aKeyPrefix + shallowContourKey, aSettings.aPD()));
    aSettings.cN(aProperties.getDouble(aKeyPrefix + safetyContourKey, aSettings.aPE()));
    aSettings.cL(aProperties.getDouble(aKeyPrefix + safetyDepthKey, aSettings.aPC()));

    aSettings.av(aProperties.getColor(aKeyPrefix + underscaleIndicationColorKey, aSettings.aPK()));

    // Viewing group layers are replaced with a newly built set, not merged with the current one.
    aSettings.e(readViewingGroupLayers(aProperties, aKeyPrefix, aSettings));
    aSettings.a(readDisplayPlanes(aProperties, aKeyPrefix, aSettings));
  }

  /**
   * A missing key falls back to the current mode's value() string, which pL then parses again.
   */
  private static b_2 readDisplayMode(ALcyProperties aProperties, String aKeyPrefix, m aSettings) {
    return b_2.pL(aProperties.getString(aKeyPrefix + displayModeKey, aSettings.aPw().value()));
  }

  private static a_2 readColorPalette(ALcyProperties aProperties, String aKeyPrefix, m aSettings) {
    return a_2.pK(aProperties.getString(aKeyPrefix + colorPaletteKey, aSettings.aPs().value()));
  }

  /**
   * When the key is missing, this defaults to the names of the current set, which map back through
   * pN into a new set; repeated names collapse to one element.
   */
  private static Set<d> readViewingGroupLayers(ALcyProperties aProperties, String aKeyPrefix, m aSettings) {
    return Arrays.stream(aProperties.getStrings(aKeyPrefix + viewingGroupLayersKey, toLayerNames(aSettings.aPx())))
                 .map(d::pN)
                 .collect(Collectors.toSet());
  }

  /**
   * Same pattern as readViewingGroupLayers, but into an array, so the order and repeats of the
   * stored list survive.
   */
  private static c[] readDisplayPlanes(ALcyProperties aProperties, String aKeyPrefix, m aSettings) {
    return Arrays.stream(aProperties.getStrings(aKeyPrefix + displayPlanesKey, toPlaneNames(aSettings.aPA())))
                 .map(c::pM)
                 .toArray(c[]::new);
  }

  /**
   * Converts each element with value(); used when saving and as the default when loading.
   */
  private static String[] toLayerNames(Set<d> layers) {
    return layers.stream().map(d::value).toArray(String[]::new);
  }

  /**
   * Converts each plane with value() in array order; used when saving and as the default when
   * loading.
   */
  private static String[] toPlaneNames(c[] planes) {
    return Arrays.stream(planes).map(c::value).toArray(String[]::new);
  }

}
