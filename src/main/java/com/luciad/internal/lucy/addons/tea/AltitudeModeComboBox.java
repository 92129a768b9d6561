/*
 * Offers a combo box of coverage altitude modes bound to a property, and converts each mode to and
 * from a short configuration key. Both constructors pass the chosen mode list as the items but
 * always build the label mapping from the full three-mode list, so every mode has a label even
 * when fewer are offered. toConfigurationValue and fromConfigurationValue are inverse mappings
 * over the same three keys and return null for anything else.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.text.EnumStringMap;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdCoverageAltitudeMode;

/**
 * Combo box that lists altitude modes and binds either to a property or configuration value.
 */
public class AltitudeModeComboBox extends ChoiceProperty {

  /**
   * Kept in the same order as labels, because the two arrays are handed together to EnumStringMap.
   */
  public static final TLcdCoverageAltitudeMode[] altitudeModes = new TLcdCoverageAltitudeMode[]{
      TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL,
      TLcdCoverageAltitudeMode.AMSL,
      TLcdCoverageAltitudeMode.ABOVE_OBJECT,
  };

  /**
   * Subset without ABOVE_OBJECT, for callers to pass as aAltitudeModeList.
   */
  public static final TLcdCoverageAltitudeMode[] baseAltitudeModes = new TLcdCoverageAltitudeMode[]{
      TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL,
      TLcdCoverageAltitudeMode.AMSL,
  };

  private static final String[] labels = new String[]{
      TLcyLang.getString("Above ground"),
      TLcyLang.getString("Above mean sea level"),
      TLcyLang.getString("Above object"),
  };

  /**
   * Round trip example: AMSL becomes "amsl" in configuration and "amsl" reads back as AMSL.
   */
  private static final String aboveGroundKey = "ag";
  private static final String amslKey = "amsl";
  private static final String aboveObjectKey = "ao";

  public AltitudeModeComboBox(ALcyProperties aProperties, String aPropertyName, TLcdCoverageAltitudeMode aDefaultValue) {
    this(aProperties, altitudeModes, aPropertyName, aDefaultValue);
  }

  public AltitudeModeComboBox(ALcyProperties aProperties, TLcdCoverageAltitudeMode[] aAltitudeModeList, String aPropertyName, TLcdCoverageAltitudeMode aDefaultValue) {
    // No items property name is given, so the item list stays fixed to aAltitudeModeList. With no
    // large value, the editor is first filled with the default mode's label.
    super(aProperties,
          null,
          aAltitudeModeList,
          aPropertyName,
          aDefaultValue,
          new EnumStringMap(altitudeModes, labels),
          null,
          TLcdCoverageAltitudeMode.class);
  }

  public static String toConfigurationValue(Object aPropertyValue) {
    // Calling equals on the constants means a null argument falls through to the null result
    // instead of throwing.
    if (TLcdCoverageAltitudeMode.AMSL.equals(aPropertyValue)) {
      return amslKey;
    } else if (TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL.equals(aPropertyValue)) {
      return aboveGroundKey;
    } else if (TLcdCoverageAltitudeMode.ABOVE_OBJECT.equals(aPropertyValue)) {
      return aboveObjectKey;
    } else {
      return null;
    }
  }

  public static Object fromConfigurationValue(String aConfigurationValue) {
    // Null or unrecognised keys return null, leaving the caller to choose a default.
    if (amslKey.equals(aConfigurationValue)) {
      return TLcdCoverageAltitudeMode.AMSL;
    } else if (aboveGroundKey.equals(aConfigurationValue)) {
      return TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL;
    } else if (aboveObjectKey.equals(aConfigurationValue)) {
      return TLcdCoverageAltitudeMode.ABOVE_OBJECT;
    } else {
      return null;
    }
  }
}
