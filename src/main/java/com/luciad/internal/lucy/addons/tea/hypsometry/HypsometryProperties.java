/*
 * Maps hypsometry settings onto flat keys in an ALcyProperties store and reads or writes them
 * through typed getters and setters. Keys for the provider list and the selected provider are the
 * caller's prefix plus a fixed name. Keys for normal provider, azimuth, inclination and footprint
 * also carry the value provider key, so each provider keeps its own values under one prefix. Each
 * getter passes a default from the matching getDefault method, so the store need not hold a value.
 * initializeDefaults writes those defaults for one provider, and buildKey is where
 * provider-specific keys are joined.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;

import java.awt.Rectangle;

public class HypsometryProperties {

  /**
   * Suffixes that the get...Key methods join to a caller prefix; with the empty prefix and null
   * provider used by initializeDefaults, the stored key equals the suffix itself, e.g. "azimuth".
   */
  public static final String VALUE_PROVIDER_LIST_KEY = "valueProviderList";

  public static final String SELECTED_VALUE_PROVIDER_KEY = "selectedValueProvider";

  public static final String NORMAL_PROVIDER_KEY = "normalProvider";
  public static final String AZIMUTH_KEY = "azimuth";
  public static final String INCLINATION_KEY = "inclination";
  public static final String FOOT_PRINT_KEY = "footPrint";

  /**
   * No separator is inserted, so a prefix of "hyps." yields "hyps.valueProviderList"; the prefix
   * must carry its own trailing dot if one is wanted.
   */
  public static String getValueProviderListKey(String aPrefix) {
    return aPrefix + VALUE_PROVIDER_LIST_KEY;
  }

  public static String[] getValueProviderList(ALcyProperties aProperties, String aPrefix, String[] aDefaultValue) {
    return aProperties.getStringArray( getValueProviderListKey( aPrefix ), aDefaultValue );
  }

  public static void setValueProviderList(ALcyProperties aProperties, String aPrefix, String[] aValue) {
    aProperties.putStringArray( getValueProviderListKey( aPrefix ), aValue );
  }

  public static String getSelectedValueProviderKey(String aPrefix) {
    return aPrefix + SELECTED_VALUE_PROVIDER_KEY;
  }

  public static String getSelectedValueProvider(ALcyProperties aProperties, String aPrefix, String aDefaultValue) {
    return aProperties.getString( getSelectedValueProviderKey( aPrefix ), aDefaultValue );
  }

  public static void setSelectedValueProvider(ALcyProperties aProperties, String aPrefix, String aValue) {
    aProperties.putString( getSelectedValueProviderKey( aPrefix ), aValue );
  }

  public static String getNormalProviderKey(String aPrefix, String aValueProviderString) {
    return buildKey( aPrefix, aValueProviderString, NORMAL_PROVIDER_KEY ) ;
  }

  public static ILcdHypsometricNormalProvider getNormalProvider(ALcyProperties aProperties, String aPrefix, String aValueProviderString) {
    // The cast relies on the stored object matching the class argument, and the default passed in
    // is the same shared normal provider whichever value provider is given.
    return (ILcdHypsometricNormalProvider) aProperties.get( getNormalProviderKey( aPrefix, aValueProviderString ), getDefaultNormalProvider( aProperties ), ILcdHypsometricNormalProvider.class );
  }

  public static ILcdHypsometricNormalProvider getDefaultNormalProvider(ALcyProperties aProperties) {
    return NormalProviderProperty.defaultProvider;
  }

  public static void setNormalProvider(ALcyProperties aProperties, String aPrefix, String aValueProviderString, ILcdHypsometricNormalProvider aValue) {
    aProperties.put( getNormalProviderKey( aPrefix, aValueProviderString ), aValue, ILcdHypsometricNormalProvider.class );
  }

  public static String getAzimuthKey(String aPrefix, String aValueProviderString) {
    return buildKey( aPrefix, aValueProviderString, AZIMUTH_KEY ) ;
  }

  public static double getAzimuth(ALcyProperties aProperties, String aPrefix, String aValueProviderString) {
    return aProperties.getDouble( getAzimuthKey( aPrefix, aValueProviderString ), getDefaultAzimuth( aProperties, aValueProviderString ) );
  }

  /**
   * Azimuth defaults to 0.0 whichever value provider is given.
   */
  public static double getDefaultAzimuth(ALcyProperties aProperties, String aValueProviderString) {
    return 0.0;
  }

  public static void setAzimuth(ALcyProperties aProperties, String aPrefix, String aValueProviderString, double aValue) {
    aProperties.putDouble( getAzimuthKey( aPrefix, aValueProviderString ), aValue );
  }

  public static String getInclinationKey(String aPrefix, String aValueProviderString) {
    return buildKey( aPrefix, aValueProviderString, INCLINATION_KEY ) ;
  }

  public static double getInclination(ALcyProperties aProperties, String aPrefix, String aValueProviderString) {
    return aProperties.getDouble( getInclinationKey( aPrefix, aValueProviderString ), getDefaultInclination( aProperties, aValueProviderString ) );
  }

  public static double getDefaultInclination(ALcyProperties aProperties, String aValueProviderString) {
    // Only the exact key "slope" gets 45.0; every other key, including "slopeAngle" and null, gets
    // 90.0.
    return ("slope".equals(aValueProviderString))?45.0:90.0;
  }

  public static void setInclination(ALcyProperties aProperties, String aPrefix, String aValueProviderString, double aValue) {
    aProperties.putDouble( getInclinationKey( aPrefix, aValueProviderString  ), aValue );
  }

  public static String getFootPrintKey(String aPrefix, String aValueProviderString) {
    return buildKey( aPrefix, aValueProviderString, FOOT_PRINT_KEY ) ;
  }

  public static Rectangle getFootPrint(ALcyProperties aProperties, String aPrefix, String aValueProviderString) {
    return (Rectangle) aProperties.get( getFootPrintKey( aPrefix, aValueProviderString ), getDefaultFootPrint( aProperties), Rectangle.class  );
  }

  public static Rectangle getDefaultFootPrint(ALcyProperties aProperties) {
    return MatrixSizeProperty.defaultSize;
  }

  public static void setFootPrint(ALcyProperties aProperties, String aPrefix, String aValueProviderString, Rectangle aValue) {
    aProperties.put( getFootPrintKey( aPrefix, aValueProviderString ), aValue, Rectangle.class  );
  }

  /**
   * Writes under keys with an empty prefix and no provider part, so for "slope" the keys are
   * "normalProvider", "azimuth" and "inclination" (45.0). Orientation providers get no
   * inclination, the three crease keys get only a footprint, and any other key, including null,
   * writes nothing.
   */
  public static void initializeDefaults(ALcyProperties aProperties, String aValueProviderString) {
    if("slope".equals( aValueProviderString ) || "slopeAngle".equals( aValueProviderString ) ) {
      setNormalProvider( aProperties, "", null, getDefaultNormalProvider(aProperties) );
      setAzimuth( aProperties, "", null, getDefaultAzimuth(aProperties, aValueProviderString) );
      setInclination( aProperties, "", null, getDefaultInclination(aProperties, aValueProviderString) );
    } else if("orientation".equals( aValueProviderString ) || "orientationAngle".equals( aValueProviderString ) ) {
      setNormalProvider( aProperties, "", null, getDefaultNormalProvider(aProperties) );
      setAzimuth( aProperties, "", null, getDefaultAzimuth(aProperties, aValueProviderString) );
    } else if("ridges".equals( aValueProviderString ) || "ridgesAndValleys".equals( aValueProviderString ) || "valleys".equals( aValueProviderString ) ) {
      setFootPrint( aProperties, "", null, getDefaultFootPrint( aProperties) );
    }
  }

  /**
   * Example: prefix "hyps.", provider "slope", suffix "azimuth" gives "hyps.slope.azimuth"; a null
   * or empty provider drops the provider part and its dot, giving "hyps.azimuth".
   */
  private static String buildKey(String aPrefix, String aValueProviderString, String aSuffix) {
    return aPrefix + ((aValueProviderString == null || aValueProviderString.isEmpty() )?"":aValueProviderString + ".") + aSuffix;
  }
}
