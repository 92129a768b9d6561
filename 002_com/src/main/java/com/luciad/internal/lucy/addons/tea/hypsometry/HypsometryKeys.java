/*
 * Builds property keys for hypsometry settings and reads and writes those settings on an
 * ALcyProperties, with fallbacks. The keys for the value provider list and the selected value
 * provider are the prefix plus a suffix. Per-provider settings (normal provider, azimuth,
 * inclination, footprint) also insert the value provider name through qualifiedKey. Each getter
 * falls back to its default method when the key is absent. applyDefaults writes those defaults
 * under bare, unprefixed keys, only for the settings that matter to the given value provider.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;

import java.awt.Rectangle;

public class HypsometryKeys {

  public static final String VALUE_PROVIDER_LIST_SUFFIX = "valueProviderList";
  public static final String SELECTED_VALUE_PROVIDER_SUFFIX = "selectedValueProvider";
  public static final String NORMAL_PROVIDER_SUFFIX = "normalProvider";
  public static final String AZIMUTH_SUFFIX = "azimuth";
  public static final String INCLINATION_SUFFIX = "inclination";
  public static final String FOOTPRINT_SUFFIX = "footPrint";

  /**
   * No separator is added, so the prefix must carry its own: "hyps." gives
   * "hyps.valueProviderList".
   */
  public static String valueProviderListKey( String aPrefix ) {
    return aPrefix + VALUE_PROVIDER_LIST_SUFFIX;
  }

  public static String[] getValueProviderList( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aPrefix, String[] aDefault ) {
    return aProperties.getStringArray( valueProviderListKey( aPrefix ), aDefault );
  }

  public static void setValueProviderList( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aPrefix, String[] aValueProviderList ) {
    aProperties.putStringArray( valueProviderListKey( aPrefix ), aValueProviderList );
  }

  public static String selectedValueProviderKey( String aPrefix ) {
    return aPrefix + SELECTED_VALUE_PROVIDER_SUFFIX;
  }

  public static String getSelectedValueProvider( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aPrefix, String aDefault ) {
    return aProperties.getString( selectedValueProviderKey( aPrefix ), aDefault );
  }

  public static void setSelectedValueProvider( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aPrefix, String aSelectedValueProvider ) {
    aProperties.putString( selectedValueProviderKey( aPrefix ), aSelectedValueProvider );
  }

  public static String normalProviderKey( String aPrefix, String aValueProvider ) {
    return qualifiedKey( aPrefix, aValueProvider, NORMAL_PROVIDER_SUFFIX );
  }

  /**
   * Normal providers are stored as objects through getObject and setObject, the same accessors
   * NormalProviderBinding uses when it turns them into strings for a workspace.
   */
  public static ILcdHypsometricNormalProvider getNormalProvider( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aPrefix, String aValueProvider ) {
    return (ILcdHypsometricNormalProvider) aProperties.getObject( normalProviderKey( aPrefix, aValueProvider ), defaultNormalProvider( aProperties ), ILcdHypsometricNormalProvider.class );
  }

  public static ILcdHypsometricNormalProvider defaultNormalProvider( com.luciad.lucy.util.properties.ALcyProperties aProperties ) {
    // Always the 2x2 provider from NormalProviderParameter; the properties argument does not
    // affect the result.
    return NormalProviderParameter.DEFAULT_NORMAL_PROVIDER;
  }

  public static void setNormalProvider( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aPrefix, String aValueProvider, ILcdHypsometricNormalProvider aNormalProvider ) {
    aProperties.setObject( normalProviderKey( aPrefix, aValueProvider ), aNormalProvider, ILcdHypsometricNormalProvider.class );
  }

  public static String azimuthKey( String aPrefix, String aValueProvider ) {
    return qualifiedKey( aPrefix, aValueProvider, AZIMUTH_SUFFIX );
  }

  public static double getAzimuth( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aPrefix, String aValueProvider ) {
    return aProperties.getDouble( azimuthKey( aPrefix, aValueProvider ), defaultAzimuth( aProperties, aValueProvider ) );
  }

  public static double defaultAzimuth( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aValueProvider ) {
    // Azimuth defaults to 0.0 for every value provider.
    return 0.0d;
  }

  public static void setAzimuth( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aPrefix, String aValueProvider, double aAzimuth ) {
    aProperties.putDouble( azimuthKey( aPrefix, aValueProvider ), aAzimuth );
  }

  public static String inclinationKey( String aPrefix, String aValueProvider ) {
    return qualifiedKey( aPrefix, aValueProvider, INCLINATION_SUFFIX );
  }

  public static double getInclination( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aPrefix, String aValueProvider ) {
    return aProperties.getDouble( inclinationKey( aPrefix, aValueProvider ), defaultInclination( aProperties, aValueProvider ) );
  }

  public static double defaultInclination( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aValueProvider ) {
    // Only the exact name "slope" gets 45.0; every other name, including "slopeAngle" and null,
    // gets 90.0.
    return ( "slope".equals( aValueProvider ) ? 45.0d : 90.0d );
  }

  public static void setInclination( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aPrefix, String aValueProvider, double aInclination ) {
    aProperties.putDouble( inclinationKey( aPrefix, aValueProvider ), aInclination );
  }

  public static String footPrintKey( String aPrefix, String aValueProvider ) {
    return qualifiedKey( aPrefix, aValueProvider, FOOTPRINT_SUFFIX );
  }

  public static Rectangle getFootPrint( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aPrefix, String aValueProvider ) {
    // Footprints are stored with get and put and the Rectangle class, the same accessors
    // FootprintBinding uses, and fall back to the 3x3 footprint.
    return (Rectangle) aProperties.get( footPrintKey( aPrefix, aValueProvider ), defaultFootPrint( aProperties ), Rectangle.class );
  }

  public static Rectangle defaultFootPrint( com.luciad.lucy.util.properties.ALcyProperties aProperties ) {
    return FootprintParameter.DEFAULT_FOOTPRINT;
  }

  public static void setFootPrint( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aPrefix, String aValueProvider, Rectangle aFootPrint ) {
    aProperties.put( footPrintKey( aPrefix, aValueProvider ), aFootPrint, Rectangle.class );
  }

  /**
   * Writes with an empty prefix and no value provider, so the keys are just the suffixes, such as
   * "azimuth". Slope and slope angle get normal provider, azimuth and inclination. Orientation and
   * orientation angle get normal provider and azimuth. The three ridge and valley names get only
   * the footprint. Any other name writes nothing. For "slopeAngle" the inclination written is
   * 90.0, because defaultInclination gives 45.0 only for "slope".
   */
  public static void applyDefaults( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aValueProvider ) {
    if ( "slope".equals( aValueProvider ) || "slopeAngle".equals( aValueProvider ) ) {
      setNormalProvider( aProperties, "", null, defaultNormalProvider( aProperties ) );
      setAzimuth( aProperties, "", null, defaultAzimuth( aProperties, aValueProvider ) );
      setInclination( aProperties, "", null, defaultInclination( aProperties, aValueProvider ) );
    } else if ( "orientation".equals( aValueProvider ) || "orientationAngle".equals( aValueProvider ) ) {
      setNormalProvider( aProperties, "", null, defaultNormalProvider( aProperties ) );
      setAzimuth( aProperties, "", null, defaultAzimuth( aProperties, aValueProvider ) );
    } else if ( "ridges".equals( aValueProvider ) || "ridgesAndValleys".equals( aValueProvider ) || "valleys".equals( aValueProvider ) ) {
      setFootPrint( aProperties, "", null, defaultFootPrint( aProperties ) );
    }
  }

  private static String qualifiedKey( String aPrefix, String aValueProvider, String aTag ) {
    // Example: prefix "hyps.", provider "slope" and tag "inclination" give
    // "hyps.slope.inclination". With a null or empty provider, the provider and its dot are
    // dropped, giving "hyps.inclination".
    return aPrefix + ( ( aValueProvider != null && !aValueProvider.isEmpty() ) ? aValueProvider + "." : "" ) + aTag;
  }
}
