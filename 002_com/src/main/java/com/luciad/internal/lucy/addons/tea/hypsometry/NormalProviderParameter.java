/*
 * Presents the two hypsometric normal providers, for 2x2 and 3x3 matrices, as combo box choices
 * with localized labels. It also maps them to and from the persistence keys that
 * NormalProviderBinding writes. The 2x2 provider is the default that HypsometryKeys falls back to
 * when no normal provider is stored.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.ObjectComboBox;
import com.luciad.lucy.util.language.Language;
import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;
import com.luciad.tea.hypsometry.TLcdHypsometric2x2NormalProvider;
import com.luciad.tea.hypsometry.TLcdHypsometric3x3NormalProvider;

public class NormalProviderParameter extends ObjectComboBox {

  /**
   * Single shared instances: keyToNormalProvider hands back these same objects, so every decoded
   * setting refers to them.
   */
  private static final ILcdHypsometricNormalProvider PROVIDER_2X2 = new TLcdHypsometric2x2NormalProvider();
  private static final ILcdHypsometricNormalProvider PROVIDER_3X3 = new TLcdHypsometric3x3NormalProvider();
  public static final ILcdHypsometricNormalProvider DEFAULT_NORMAL_PROVIDER = PROVIDER_2X2;
  public static final ILcdHypsometricNormalProvider[] NORMAL_PROVIDERS = new ILcdHypsometricNormalProvider[]{ PROVIDER_2X2, PROVIDER_3X3 };
  /**
   * Indices match NORMAL_PROVIDERS, since ItemLabelFormat pairs the two arrays by position.
   */
  private static final String[] NORMAL_PROVIDER_NAMES = {
      Language.getString( "2x2 matrix" ),
      Language.getString( "3x3 matrix" )
  };
  private static final String KEY_2X2 = "2x2";
  private static final String KEY_3X3 = "3x3";

  public NormalProviderParameter( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aName, ILcdHypsometricNormalProvider aInitialNormalProvider ) {
    super( aProperties, null, NORMAL_PROVIDERS, aName, aInitialNormalProvider, new com.luciad.internal.lucy.format2.ItemLabelFormat( NORMAL_PROVIDERS, NORMAL_PROVIDER_NAMES ), null, ILcdHypsometricNormalProvider.class );
  }

  /**
   * Matches by type, not identity, so any 2x2 or 3x3 provider instance gets a key, unlike
   * FootprintParameter's value check; other types and null give null.
   */
  public static String normalProviderToKey( Object aNormalProvider ) {
    if ( aNormalProvider instanceof TLcdHypsometric2x2NormalProvider ) {
      return KEY_2X2;
    } else if ( aNormalProvider instanceof TLcdHypsometric3x3NormalProvider ) {
      return KEY_3X3;
    }
    return null;
  }

  /**
   * An unknown or null key gives null; the 2x2 and 3x3 keys give the first and second shared
   * instances.
   */
  public static Object keyToNormalProvider( String aKey ) {
    if ( KEY_2X2.equals( aKey ) ) {
      return NORMAL_PROVIDERS[ 0 ];
    } else if ( KEY_3X3.equals( aKey ) ) {
      return NORMAL_PROVIDERS[ 1 ];
    }
    return null;
  }
}
