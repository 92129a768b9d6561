package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdCoverageAltitudeMode;

/**
 * <p>This class handles all LOS propagation properties.</p>
 */
class PropagationProperties {
  /**
   * List and selection names are appended directly to the prefix, e.g. "<prefix>functionList". Per
   * function names insert the function and a dot, e.g. "<prefix>normal.altitudeMode".
   */
  public static final String PROPAGATION_LIST_KEY = "functionList";

  public static final String SELECTED_PROPAGATION_KEY = "selectedFunction";
  public static final String ALTITUDE_MODE_KEY = "altitudeMode";
  /**
   * Equals the "fixedHeight" function name, so its full key repeats that segment:
   * "<prefix>fixedHeight.fixedHeight".
   */
  public static final String FIXED_HEIGHT_KEY = "fixedHeight";
  public static final String FIXED_HEIGHT_MODE_KEY = "fixedHeightMode";

  /**
   * This is the same array instance as LOSPropagationProperties.propagationFunctions, so changing
   * either one changes both.
   */
  public static final String[] PROPAGATION_LIST_DEFAULT_VALUE = LOSPropagationProperties.propagationFunctions;
  public static final String SELECTED_PROPAGATION_DEFAULT_VALUE = LOSPropagationProperties.DEFAULT_PROPAGATION_FUNCTION;

  /**
   * Returns the property name for propagation function list.
   *
   * @param aPrefix the prefix to add to the property name.
   * @return the property name for the propagation function list.
   */
  public static String getPropagationListKey(String aPrefix) {
    return aPrefix + PROPAGATION_LIST_KEY;
  }

  /**
   * Returns the propagation function list stored in the given properties with the given prefix.
   *
   * @param aProperties the properties from which to read the propagation function list.
   * @param aPrefix     the prefix to add to the property name.
   * @return the propagation function list.
   */
  public static String[] getPropagationList(ALcyProperties aProperties, String aPrefix) {
    // When no list is stored, this falls back to the three built-in functions.
    return aProperties.getStringArray(getPropagationListKey(aPrefix), getDefaultPropagationList());
  }

  /**
   * Returns the default value for the propagation function list.
   *
   * @return the default value for the propagation function list.
   */
  public static String[] getDefaultPropagationList() {
    return PROPAGATION_LIST_DEFAULT_VALUE;
  }

  /**
   * Returns the property name for the selected propagation function.
   *
   * @param aPrefix the prefix to add to the property name.
   * @return the property name for the selected propagation function.
   */
  public static String getSelectedPropagationKey(String aPrefix) {
    return aPrefix + SELECTED_PROPAGATION_KEY;
  }

  /**
   * Returns the selected propagation function stored in the given properties with the given prefix.
   *
   * @param aProperties the properties from which to read the selected propagation function.
   * @param aPrefix     the prefix to add to the property name.
   * @return the selected propagation function.
   */
  public static String getSelectedPropagation(ALcyProperties aProperties, String aPrefix) {
    // Defaults to "normal". The stored value is not checked against the function list.
    return aProperties.getString(getSelectedPropagationKey(aPrefix), getDefaultSelectedPropagation());
  }

  /**
   * Returns the default value for the selected propagation function.
   *
   * @return the default value for the selected propagation function.
   */
  public static String getDefaultSelectedPropagation() {
    return SELECTED_PROPAGATION_DEFAULT_VALUE;
  }

  /**
   * Sets the selected propagation function in the given properties.
   *
   * @param aProperties        the properties into which to set the selected propagation function.
   * @param aPrefix            the prefix to add to the property name.
   * @param aSelectedPropagation the selected propagation function.
   */
  public static void setSelectedPropagation(ALcyProperties aProperties, String aPrefix, String aSelectedPropagation) {
    aProperties.putString(getSelectedPropagationKey(aPrefix), aSelectedPropagation);
  }

  /**
   * Returns the property name for the altitude mode.
   *
   * @param aPrefix   the prefix used when storing the property.
   * @param aPropagationString the type of the propagation at which the key is extracted
   * @return the property name.
   */
  public static String getAltitudeModeKey(String aPrefix, String aPropagationString) {
    // Example: prefix "TLcyLOSCoverageAddOn.layer.tea.propagation." and "skyBackground" give
    // "TLcyLOSCoverageAddOn.layer.tea.propagation.skyBackground.altitudeMode".
    return aPrefix + aPropagationString + "." + ALTITUDE_MODE_KEY;
  }

  /**
   * Returns the altitude mode stored in the given properties with the given prefix, or the default value.
   *
   * @param aProperties the properties from which to read the altitude mode.
   * @param aPrefix     the prefix used when storing the property.
   * @param aPropagationString the type of the propagation at which the key is extracted
   * @return the altitude mode.
   */
  public static TLcdCoverageAltitudeMode getAltitudeMode(ALcyProperties aProperties, String aPrefix, String aPropagationString) {
    // Falls back to ABOVE_GROUND_LEVEL when the key is absent.
    return (TLcdCoverageAltitudeMode) aProperties.get(getAltitudeModeKey(aPrefix, aPropagationString), getDefaultAltitudeMode(), TLcdCoverageAltitudeMode.class);
  }

  /**
   * Returns the default altitude mode for the coverage.
   *
   * @return the default altitude mode for the coverage.
   */
  public static TLcdCoverageAltitudeMode getDefaultAltitudeMode() {
    return TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL;
  }

  /**
   * Sets the altitude mode using the given prefix in the given properties.
   *
   * @param aProperties the properties into which to set the altitude mode.
   * @param aPrefix     the prefix used when storing the altitude mode.
   * @param aAltitudeMode the altitude mode.
   * @param aPropagationString the type of the propagation at which the key is extracted
   */
  public static void setAltitudeMode(ALcyProperties aProperties, String aPrefix, String aPropagationString, TLcdCoverageAltitudeMode aAltitudeMode) {
    // Written with the same type as getAltitudeMode reads, so the value can be read back as
    // TLcdCoverageAltitudeMode.
    aProperties.put(getAltitudeModeKey(aPrefix, aPropagationString), aAltitudeMode, TLcdCoverageAltitudeMode.class);
  }

  /**
   * Returns the property name for the fixed height.
   *
   * @param aPrefix   the prefix used when storing the property.
   * @param aPropagationString the type of the propagation at which the key is extracted
   * @return the property name.
   */
  public static String getFixedHeightKey(String aPrefix, String aPropagationString) {
    return aPrefix + aPropagationString + "." + FIXED_HEIGHT_KEY;
  }

  /**
   * Returns the fixed height stored in the given properties with the given prefix, or the default value.
   *
   * @param aProperties the properties from which to read the fixed height.
   * @param aPrefix     the prefix used when storing the property.
   * @param aPropagationString the type of the propagation at which the key is extracted
   * @return the fixed height.
   */
  public static double getFixedHeight(ALcyProperties aProperties, String aPrefix, String aPropagationString) {
    // Falls back to 2000 when the key is absent.
    return aProperties.getDouble(getFixedHeightKey(aPrefix, aPropagationString), getDefaultFixedHeight());
  }

  /**
   * Returns the default fixed height for the coverage.
   *
   * @return the default fixed height for the coverage.
   */
  public static double getDefaultFixedHeight() {
    // FixedHeightPropagationPanel also uses this as the default of its height field.
    return 2000;
  }

  /**
   * Sets the fixed height using the given prefix in the given properties.
   *
   * @param aProperties the properties into which to set the fixed height.
   * @param aPrefix     the prefix used when storing the fixed height.
   * @param aFixedHeight the fixed height.
   * @param aPropagationString the type of the propagation at which the key is extracted
   */
  public static void setFixedHeight(ALcyProperties aProperties, String aPrefix, String aPropagationString, double aFixedHeight) {
    aProperties.putDouble(getFixedHeightKey(aPrefix, aPropagationString), aFixedHeight);
  }

  /**
   * Returns the property name for the fixed height mode.
   *
   * @param aPrefix   the prefix used when storing the property.
   * @param aPropagationString the type of the propagation at which the fixed height mode key is extracted
   * @return the property name.
   */
  public static String getFixedHeightModeKey(String aPrefix, String aPropagationString) {
    return aPrefix + aPropagationString + "." + FIXED_HEIGHT_MODE_KEY;
  }

  /**
   * Returns the fixed height mode stored in the given properties with the given prefix, or the default value.
   *
   * @param aProperties the properties from which to read the fixed height mode.
   * @param aPrefix     the prefix used when storing the property.
   * @param aPropagationString the type of the propagation at which the key for the fixed height mode is extracted
   * @return the fixed height mode.
   */
  public static TLcdCoverageAltitudeMode getFixedHeightMode(ALcyProperties aProperties, String aPrefix, String aPropagationString) {
    // Falls back to AMSL when the key is absent.
    return (TLcdCoverageAltitudeMode) aProperties.get(getFixedHeightModeKey(aPrefix, aPropagationString), getDefaultFixedHeightMode(), TLcdCoverageAltitudeMode.class);
  }

  /**
   * Returns the default fixed height mode for the coverage.
   *
   * @return the default fixed height mode for the coverage.
   */
  public static TLcdCoverageAltitudeMode getDefaultFixedHeightMode() {
    return TLcdCoverageAltitudeMode.AMSL;
  }

  /**
   * Sets the fixed height mode using the given prefix in the given properties.
   *
   * @param aProperties the properties into which to set the fixed height mode.
   * @param aPrefix     the prefix used when storing the fixed height mode.
   * @param aPropagationString the type of the propagation at which the fixed height mode key is extracted
   * @param aFixedHeightMode the fixed height mode.
   */
  public static void setFixedHeightMode(ALcyProperties aProperties, String aPrefix, String aPropagationString, TLcdCoverageAltitudeMode aFixedHeightMode) {
    // Written with the same type as getFixedHeightMode reads, so the value can be read back as
    // TLcdCoverageAltitudeMode.
    aProperties.put(getFixedHeightModeKey(aPrefix, aPropagationString), aFixedHeightMode, TLcdCoverageAltitudeMode.class);
  }
}
