/*
 * Builds the property keys for visibility functions by appending fixed suffixes to a caller's
 * prefix, and reads or writes those properties with fixed defaults. With prefix "p." the keys are
 * "p.functionList", "p.selectedFunction" and, per function, "p.skyBackground.skyDistance". The
 * defaults are the FUNCTION_TYPES array for the list, "normal" for the selected function and 0.0
 * for the sky distance.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Helper class to formalize properties used in the visibility functions.
 */
class VisibilityProperties {

  public static final String FUNCTION_LIST_KEY = "functionList";
  public static final String SELECTED_FUNCTION_KEY = "selectedFunction";
  public static final String SKY_DISTANCE_KEY = "skyDistance";
  /**
   * FunctionSelector.FUNCTION_VALUES reads DEFAULT_FUNCTION back; being a compile-time String
   * constant, it is inlined, so the two classes' static initialisers do not depend on each other's
   * order.
   */
  public static final String[] FUNCTION_TYPES = FunctionSelector.FUNCTION_VALUES;
  public static final String DEFAULT_FUNCTION = "normal";

  public static String functionListKey( String aPrefix ) {
    return aPrefix + FUNCTION_LIST_KEY;
  }

  public static String[] getFunctionList( ALcyProperties aProperties, String aPrefix ) {
    return aProperties.getStringArray( functionListKey( aPrefix ), getFunctionTypes() );
  }

  /**
   * Returns the shared array itself, so a caller that changes it also changes the default used by
   * getFunctionList.
   */
  public static String[] getFunctionTypes() {
    return FUNCTION_TYPES;
  }

  public static String selectedFunctionKey( String aPrefix ) {
    return aPrefix + SELECTED_FUNCTION_KEY;
  }

  public static String getSelectedFunction( ALcyProperties aProperties, String aPrefix ) {
    return aProperties.getString( selectedFunctionKey( aPrefix ), getDefaultFunction() );
  }

  public static String getDefaultFunction() {
    return DEFAULT_FUNCTION;
  }

  public static void setSelectedFunction( ALcyProperties aProperties, String aPrefix, String aFunctionName ) {
    aProperties.putString( selectedFunctionKey( aPrefix ), aFunctionName );
  }

  public static String skyDistanceKey( String aPrefix, String aFunctionName ) {
    return aPrefix + aFunctionName + "." + SKY_DISTANCE_KEY;
  }

  public static double getSkyDistance( ALcyProperties aProperties, String aPrefix, String aFunctionName ) {
    return aProperties.getDouble( skyDistanceKey( aPrefix, aFunctionName ), getDefaultSkyDistance() );
  }

  public static double getDefaultSkyDistance() {
    return 0.0;
  }

  public static void setSkyDistance( ALcyProperties aProperties, String aPrefix, String aFunctionName,
                                     double aDistance ) {
    aProperties.putDouble( skyDistanceKey( aPrefix, aFunctionName ), aDistance );
  }
}
