/*
 * Offers coverage altitude modes in a combo box bound to a property, and converts each of the
 * three modes to and from a short string key. The constructors pass the chosen set of modes to
 * ObjectComboBox along with a label format built over all modes, so any subset still gets display
 * names. toKey and fromKey are inverse lookups, and both return null for anything they do not
 * recognise.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.format2.ItemLabelFormat;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdCoverageAltitudeMode;

/**
 * JComboBox that can be used to change altitude modes.
 */
public class AltitudeModeField extends ObjectComboBox {

  /**
   * All altitude modes this field can offer.
   */
  public static final TLcdCoverageAltitudeMode[] ALL_MODES = {TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL,
                                                              TLcdCoverageAltitudeMode.AMSL,
                                                              TLcdCoverageAltitudeMode.ABOVE_OBJECT,};

  public static final TLcdCoverageAltitudeMode[] GROUND_AND_SEA_MODES = {TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL,
                                                                         TLcdCoverageAltitudeMode.AMSL,};

  /**
   * Display names in the same order as ALL_MODES, so entry i labels ALL_MODES[i]. Reordering one
   * array means reordering the other.
   */
  private static final String[] MODE_NAMES = {Language.getString("Above ground"),
                                              Language.getString("Above mean sea level"),
                                              Language.getString("Above object")
  };
  private static final String ABOVE_GROUND_KEY = "ag";
  private static final String AMSL_KEY = "amsl";
  private static final String ABOVE_OBJECT_KEY = "ao";


  public AltitudeModeField(ALcyProperties properties, String propertyName, TLcdCoverageAltitudeMode defaultMode) {
    this(properties, ALL_MODES, propertyName, defaultMode);
  }

  public AltitudeModeField(ALcyProperties properties, TLcdCoverageAltitudeMode[] altModes, String propertyName, TLcdCoverageAltitudeMode defaultMode) {
    // Labels are always built from ALL_MODES, even when altModes is a subset such as
    // GROUND_AND_SEA_MODES, so every offered mode finds its name.
    super(properties, null, altModes, propertyName, defaultMode,
          new ItemLabelFormat(ALL_MODES, MODE_NAMES), null, TLcdCoverageAltitudeMode.class);
  }

  public static String toKey(Object mode) {
    // Each check calls equals on the constant, so a null or foreign argument falls through to
    // null. For example, AMSL gives "amsl", which fromKey maps back to AMSL.
    if (TLcdCoverageAltitudeMode.AMSL.equals(mode)) {
      return AMSL_KEY;
    }
    if (TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL.equals(mode)) {
      return ABOVE_GROUND_KEY;
    }
    if (TLcdCoverageAltitudeMode.ABOVE_OBJECT.equals(mode)) {
      return ABOVE_OBJECT_KEY;
    }

    return null;
  }

  public static Object fromKey(String key) {
    if (AMSL_KEY.equals(key)) {
      return TLcdCoverageAltitudeMode.AMSL;
    }
    if (ABOVE_GROUND_KEY.equals(key)) {
      return TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL;
    }
    if (ABOVE_OBJECT_KEY.equals(key)) {
      return TLcdCoverageAltitudeMode.ABOVE_OBJECT;
    }

    return null;
  }

}
