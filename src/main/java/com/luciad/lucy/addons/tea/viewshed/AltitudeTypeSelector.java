/*
 * Offers a choice between the two altitude modes, labelled with translated strings, and supplies
 * the string encoding of a mode that AltitudeModePropertyConverter uses when a workspace is saved
 * and loaded.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.ChoiceProperty;
import com.luciad.internal.lucy.text.EnumStringMap;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Property widget that displays several mode labels, e.g. Regular, Sun Position, etc.
 */
class AltitudeTypeSelector extends ChoiceProperty {

  public static final AltitudeType[] ALTITUDE_MODES = new AltitudeType[]{
      AltitudeType.REGULAR,
      AltitudeType.SUN_POSITION,
  };
  /**
   * The labels are listed in the same order as ALTITUDE_MODES, so a new mode needs a label at the
   * same position.
   */
  private static final String[] MODE_LABELS = new String[]{
      TLcyLang.getString("Regular"),
      TLcyLang.getString("Sun Position")
  };

  public AltitudeTypeSelector(ALcyProperties aProperties, String aPropertyName, AltitudeType aDefaultValue) {
    this(aProperties, ALTITUDE_MODES, aPropertyName, aDefaultValue);
  }

  public AltitudeTypeSelector(ALcyProperties aProperties, AltitudeType[] aAltitudeModeList, String aPropertyName, AltitudeType aDefaultValue) {
    // The label map is always built from the full mode list, so a narrower list passed here still
    // finds a label for each of its modes.
    super(aProperties, null, aAltitudeModeList, aPropertyName, aDefaultValue, new EnumStringMap(ALTITUDE_MODES, MODE_LABELS), null, AltitudeType.class);
  }

  /**
   * Maps a mode to its name, REGULAR or SUN_POSITION, and anything else, null included, to null;
   * decodeMode reverses this exactly.
   */
  public static String encodeMode(Object aPropertyValue) {
    if (AltitudeType.REGULAR.equals(aPropertyValue)) {
      return AltitudeType.REGULAR.toString();
    } else if (AltitudeType.SUN_POSITION.equals(aPropertyValue)) {
      return AltitudeType.SUN_POSITION.toString();
    }
    return null;
  }

  public static Object decodeMode(String aConfigurationValue) {
    if (AltitudeType.SUN_POSITION.toString().equals(aConfigurationValue)) {
      return AltitudeType.SUN_POSITION;
    } else if (AltitudeType.REGULAR.toString().equals(aConfigurationValue)) {
      return AltitudeType.REGULAR;
    }
    return null;
  }
}
