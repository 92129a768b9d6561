package com.luciad.lucy.addons.tea.visibility;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Properties class that uses a common prefix key to look for the following propagation properties:
 * <ul>
 * <li>an array indicating which propagation functions are currently in use ({@link #PROPAGATION_LIST_KEY})</li>
 * <li>the currently selected propagation function ({@link #SELECTED_PROPAGATION_KEY})</li>
 * <li>the sky distance, ie the altitude of the sky cover ({@link #SKY_DISTANCE_KEY})</li>
 *</ul>
 */
class PropagationProperties {

  // common suffixes
  public static final  String   PROPAGATION_LIST_KEY           = "functionList";
  public static final  String   SELECTED_PROPAGATION_KEY       = "selectedFunction";
  public static final  String   SKY_DISTANCE_KEY               = "skyDistance";

  // default values
  public static final  String   SELECTED_PROPAGATION_DEFAULT_VALUE = "normal";

  /**
   * This is the same array instance as the chooser's, so changing it alters both.
   */
  public static final String[]  PROPAGATION_LIST_DEFAULT_VALUE = PropagationFunctionChooser.PROPAGATION_FUNCTION_NAMES;

  /**
   * Computes the properties key used for storing the propagation functions in use.
   * @return  the computed properties key corresponding to the propagation function list.
   */
  public static String getFunctionListKey(String aPrefix) {
    // The prefix is concatenated directly, so it must end with its own separator, for example "a."
    // gives "a.functionList".
    return aPrefix + PROPAGATION_LIST_KEY;
  }

  /**
   * Returns the propagation functions in use from the given properties.
   * @param aProperties   the properties containing the selected propagation functions.
   * @param aPrefix       the properties prefix.
   * @return              the propagation functions in use or the default value, as an array of propagation keys.
   */
  public static String[] getFunctionList(ALcyProperties aProperties, String aPrefix) {
    // The default list is returned when the key is absent.
    return aProperties.getStringArray(getFunctionListKey(aPrefix), getDefaultFunctionList());
  }

  /**
   * Returns the default propagation function list.
   * @return The default propagation function list, as an array of propagation keys.
   */
  public static String[] getDefaultFunctionList() {
    return PROPAGATION_LIST_DEFAULT_VALUE;
  }

  /**
   * Computes the properties key used for retrieving the currently selected propagation function.
   * @return  the computed properties key corresponding to the selected propagation function.
   */
  public static String getSelectedFunctionKey(String aPrefix) {
    return aPrefix + SELECTED_PROPAGATION_KEY;
  }

  /**
    * Computes the currently selected propagation function.
    * @param aProperties   the properties containing the selected value.
    * @param aPrefix       the properties prefix.
    * @return              the selected propagation function or the default value.
    */
  public static String getSelectedFunction(ALcyProperties aProperties, String aPrefix) {
    return aProperties.getString(getSelectedFunctionKey(aPrefix), getDefaultSelectedFunction());
  }

  /**
   * Returns the default selectedPropagationFunction. By default, the NORMAL function is returned.
   * @return The default selectedPropagationFunction, as a String.
   */
  public static String getDefaultSelectedFunction() {
    return SELECTED_PROPAGATION_DEFAULT_VALUE;
  }

  /**
   * Stores the selected propagation function in the given properties.
   * @param aProperties   The properties to store the selected propagation function in.
   * @param aPrefix       the properties prefix.
   * @param aValue        The new propagation function.
   */
  public static void setSelectedFunction(ALcyProperties aProperties, String aPrefix, String aValue) {
    aProperties.putString(getSelectedFunctionKey(aPrefix), aValue);
  }

  /**
   * Computes the properties key used for retrieving the sky distance for the given propagation.
   * @param aPrefix              the properties prefix.
   * @param aPropagationString   the propagation function for which the sky distance is stored.
   * @return                     the computed properties key corresponding to the sky distance of the given propagation function.
   */
  public static String getSkyDistanceKey(String aPrefix, String aPropagationString) {
    // For example, prefix "p." and "skyBackground" give "p.skyBackground.skyDistance".
    return aPrefix + aPropagationString + "." + SKY_DISTANCE_KEY;
  }

  /**
   * Returns the sky distance of the given propagation function.
   * @param aProperties          The properties containing the sky distance of the given propagation function.
   * @param aPrefix              the properties prefix.
   * @param aPropagationString   The propagation function for which the sky distance is stored.
   * @return                     The computed sky distance, or the default value.
   */
  public static double getSkyDistance(ALcyProperties aProperties, String aPrefix, String aPropagationString) {
    return aProperties.getDouble(getSkyDistanceKey(aPrefix, aPropagationString), getDefaultSkyDistance());
  }

  /**
   * Returns the default sky distance; i.e. the sky distance used when no properties have been saved. By default, it is 0.
   * @return The default sky distance
   */
  public static double getDefaultSkyDistance() {
    // A distance of 0 applies whenever no value has been stored.
    return 0;
  }

  /**
   * Stores the sky distance of the given propagation function in the given properties.
   * @param aProperties   The properties to store the sky distance in.
   * @param aPrefix       the properties prefix.
   * @param aPropagationString   The propagation function for which the sky distance is stored.
   * @param aValue        The sky distance of the given propagation function.
   */
  public static void setSkyDistance(ALcyProperties aProperties, String aPrefix, String aPropagationString, double aValue) {
    aProperties.putDouble(getSkyDistanceKey(aPrefix, aPropagationString), aValue);
  }
}
