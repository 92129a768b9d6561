/*
 * Builds and reads the propagation preference keys. Every key is plain string concatenation of a
 * caller-supplied prefix, an optional function name and a setting name. Each setting has a key
 * builder, a getter that falls back to a fixed default when the key is absent, a default accessor
 * and a setter. The prefix must end in its own separator, because only the function name is
 * followed by a dot.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdCoverageAltitudeMode;

/**
 * Constants and utilities regarding propagation available at this layer.
 */
class PropagationKeys {

  /*
  The preferences are organized as follows:
  [basePref]functionList
  [basePref]selectedFunction
  [basePref][normal/skyBackground/fixedHeight].altitudeMode
  [basePref][normal/skyBackground/fixedHeight].fixedHeight
  [basePref][normal/skyBackground/fixedHeight].fixedHeightMode
   */

  public static final String FUNCTION_LIST_KEY = "functionList";
  public static final String SELECTED_FUNCTION_KEY = "selectedFunction";
  public static final String ALTITUDE_MODE_KEY = "altitudeMode";
  public static final String FIXED_HEIGHT_KEY = "fixedHeight";
  public static final String FIXED_HEIGHT_MODE_KEY = "fixedHeightMode";

  /**
   * Refers to the chooser's array, so both classes list the same three functions in the same
   * order.
   */
  public static final String[] FUNCTION_NAMES = PropagationFunctionChooser.FUNCTION_NAMES;
  public static final String DEFAULT_FUNCTION = "normal";

  public static String functionListKey(String aPrefix) {
    return aPrefix + FUNCTION_LIST_KEY;
  }

  public static String[] getFunctionList(ALcyProperties aProperties, String aPrefix) {
    // Without a stored list, all three function names are returned.
    return aProperties.getStringArray(functionListKey(aPrefix), getFunctionNames());
  }

  public static String[] getFunctionNames() {
    return FUNCTION_NAMES;
  }

  public static String selectedFunctionKey(String aPrefix) {
    return aPrefix + SELECTED_FUNCTION_KEY;
  }

  public static String getSelectedFunction(ALcyProperties aProperties, String aPrefix) {
    // For example, prefix "p." with no stored selection yields "normal".
    return aProperties.getString(selectedFunctionKey(aPrefix), getDefaultFunction());
  }

  public static String getDefaultFunction() {
    return DEFAULT_FUNCTION;
  }

  public static void setSelectedFunction(ALcyProperties aProperties, String aPrefix, String aFunction) {
    aProperties.putString(selectedFunctionKey(aPrefix), aFunction);
  }

  public static String altitudeModeKey(String aPrefix, String aFunction) {
    // For example, prefix "p." and function "normal" give "p.normal.altitudeMode".
    return aPrefix + aFunction + "." + ALTITUDE_MODE_KEY;
  }

  public static TLcdCoverageAltitudeMode getAltitudeMode(ALcyProperties aProperties, String aPrefix, String aFunction) {
    // Reads the stored value back as a TLcdCoverageAltitudeMode object; a missing key gives
    // ABOVE_GROUND_LEVEL.
    return (TLcdCoverageAltitudeMode) aProperties.getObject(altitudeModeKey(aPrefix, aFunction), getDefaultAltitudeMode(), TLcdCoverageAltitudeMode.class);
  }

  public static TLcdCoverageAltitudeMode getDefaultAltitudeMode() {
    return TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL;
  }

  public static void setAltitudeMode(ALcyProperties aProperties, String aPrefix, String aFunction, TLcdCoverageAltitudeMode aValue) {
    // Stores the value with its class so that getAltitudeMode can read it back as the same type.
    aProperties.setObject(altitudeModeKey(aPrefix, aFunction), aValue, TLcdCoverageAltitudeMode.class);
  }

  public static String fixedHeightKey(String aPrefix, String aFunction) {
    return aPrefix + aFunction + "." + FIXED_HEIGHT_KEY;
  }

  public static double getFixedHeight(ALcyProperties aProperties, String aPrefix, String aFunction) {
    // A missing key gives a height of 2000.0.
    return aProperties.getDouble(fixedHeightKey(aPrefix, aFunction), getDefaultFixedHeight());
  }

  public static double getDefaultFixedHeight() {
    return 2000.0;
  }

  public static void setFixedHeight(ALcyProperties aProperties, String aPrefix, String aFunction, double aValue) {
    aProperties.putDouble(fixedHeightKey(aPrefix, aFunction), aValue);
  }

  public static String fixedHeightModeKey(String aPrefix, String aFunction) {
    return aPrefix + aFunction + "." + FIXED_HEIGHT_MODE_KEY;
  }

  public static TLcdCoverageAltitudeMode getFixedHeightMode(ALcyProperties aProperties, String aPrefix, String aFunction) {
    // A missing key gives AMSL, unlike the ABOVE_GROUND_LEVEL default of getAltitudeMode.
    return (TLcdCoverageAltitudeMode) aProperties.getObject(fixedHeightModeKey(aPrefix, aFunction), getDefaultFixedHeightMode(), TLcdCoverageAltitudeMode.class);
  }

  public static TLcdCoverageAltitudeMode getDefaultFixedHeightMode() {
    return TLcdCoverageAltitudeMode.AMSL;
  }

  public static void setFixedHeightMode(ALcyProperties aProperties, String aPrefix, String aFunction, TLcdCoverageAltitudeMode aValue) {
    aProperties.setObject(fixedHeightModeKey(aPrefix, aFunction), aValue, TLcdCoverageAltitudeMode.class);
  }
}
