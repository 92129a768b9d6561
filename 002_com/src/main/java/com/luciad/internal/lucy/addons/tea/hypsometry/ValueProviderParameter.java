/*
 * Offers hypsometric value providers, identified by string keys such as "slope", as combo box
 * choices. Their labels come from HypsometryModelFactory through ValueProviderKeyFormatter. toKey
 * maps a provider object back to its key. The same names drive the per-provider defaults in
 * HypsometryKeys.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.ObjectComboBox;
import com.luciad.lucy.addons.tea.hypsometry.HypsometryModelFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientation;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientationAngle;
import com.luciad.tea.hypsometry.TLcdHypsometricSlope;
import com.luciad.tea.hypsometry.TLcdHypsometricSlopeAngle;

public class ValueProviderParameter extends ObjectComboBox {

  /**
   * Returned by toKey for unrecognised providers; it is not one of KEYS.
   */
  static final String UNKNOWN_KEY = "unknown";
  /**
   * Seven keys; applyDefaults and defaultInclination in HypsometryKeys compare against these exact
   * strings.
   */
  public static final String[] KEYS = new String[]{ "slope", "slopeAngle", "orientation", "orientationAngle", "ridges", "valleys", "ridgesAndValleys" };
  public static final String DEFAULT_KEY = "slope";
  public static final String SLOPE_LABEL = Language.getString( "Slope" );
  public static final String SLOPE_ANGLE_LABEL = Language.getString( "Slope Angle" );
  public static final String ORIENTATION_LABEL = Language.getString( "Orientation" );
  public static final String ORIENTATION_ANGLE_LABEL = Language.getString( "Orientation Angle" );
  public static final String RIDGES_LABEL = Language.getString( "Ridges" );
  public static final String VALLEYS_LABEL = Language.getString( "Valleys" );
  public static final String RIDGES_AND_VALLEYS_LABEL = Language.getString( "Ridges and Valleys" );

  public ValueProviderParameter( com.luciad.lucy.util.properties.ALcyProperties aProperties, HypsometryModelFactory aFactory, String aName, String[] aValueProviderKeys, String aValueProviderLabel, String aValueProviderKey ) {
    // The combo box holds the key strings themselves, with String as the item type. The caller
    // chooses which keys to offer and which one starts selected. The formatter turns each key into
    // its label.
    super( aProperties, aName, aValueProviderKeys, aValueProviderLabel, aValueProviderKey, new ValueProviderKeyFormatter( aFactory ), null, String.class );
  }

  /**
   * Checks run in order and the first matching type wins, so a provider that is an instance of
   * several listed types gets the earliest key. A null provider matches none and yields "unknown".
   * Example: a RedValueProvider gives "ridges", which applyDefaults pairs with the footprint
   * setting.
   */
  public static String toKey( ILcdHypsometricValueProvider aValueProvider ) {
    if ( aValueProvider instanceof TLcdHypsometricSlope ) {
      return "slope";
    } else if ( aValueProvider instanceof TLcdHypsometricSlopeAngle ) {
      return "slopeAngle";
    } else if ( aValueProvider instanceof TLcdHypsometricOrientation ) {
      return "orientation";
    } else if ( aValueProvider instanceof TLcdHypsometricOrientationAngle ) {
      return "orientationAngle";
    } else if ( aValueProvider instanceof RedValueProvider ) {
      return "ridges";
    } else if ( aValueProvider instanceof BlueValueProvider ) {
      return "valleys";
    } else if ( aValueProvider instanceof BlueRedValueProvider ) {
      return "ridgesAndValleys";
    } else {
      return UNKNOWN_KEY;
    }
  }
}
