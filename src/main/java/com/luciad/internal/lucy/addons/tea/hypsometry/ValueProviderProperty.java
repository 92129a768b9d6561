/*
 * Defines the value provider keys and their labels, and offers a ChoiceProperty whose items are
 * shown through labels fetched from the hypsometry back end. getValueProviderKey turns a provider
 * object back into one of these keys by checking its class, yielding "unknown" when none match.
 * The same seven keys are the ones HypsometryUi and HypsometryProperties test for.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.ChoiceProperty;
import com.luciad.internal.lucy.text.ConvertingFormat;
import com.luciad.lucy.addons.tea.hypsometry.TLcyHypsometryBackEnd;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientation;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientationAngle;
import com.luciad.tea.hypsometry.TLcdHypsometricSlope;
import com.luciad.tea.hypsometry.TLcdHypsometricSlopeAngle;

public class ValueProviderProperty extends ChoiceProperty {
  static final String UNKNOWN_KEY = "unknown";

  /**
   * Order matches the ids 101 to 107 given by HypsometryUi.getValueProviderId, and DEFAULT_KEY is
   * the first entry.
   */
  public static final String[] VALUE_PROVIDER_KEYS = new String[]{
      "slope",
      "slopeAngle",
      "orientation",
      "orientationAngle",
      "ridges",
      "valleys",
      "ridgesAndValleys"
  };

  public static final String DEFAULT_KEY = "slope";

  public static final String SLOPE_LABEL = TLcyLang.getString( "Slope" );
  public static final String SLOPE_ANGLE_LABEL = TLcyLang.getString( "Slope Angle" );
  public static final String ORIENTATION_LABEL = TLcyLang.getString( "Orientation" );
  public static final String ORIENTATION_ANGLE_LABEL = TLcyLang.getString( "Orientation Angle" );
  public static final String RIDGES_LABEL = TLcyLang.getString( "Ridges" );
  public static final String VALLEYS_LABEL = TLcyLang.getString( "Valleys" );
  public static final String RIDGES_AND_VALLEYS_LABEL = TLcyLang.getString( "Ridges and Valleys" );

  public ValueProviderProperty(ALcyProperties aProperties,
                               TLcyHypsometryBackEnd aBackEnd,
                               String aItemsPropertyName, String[] aItemsDefaultValue,
                               String aPropertyName, String aDefaultValue) {
    // A LabelConverter built on aBackEnd is handed to ChoiceProperty together with the item and
    // selection property names and their defaults.
    super( aProperties, aItemsPropertyName, aItemsDefaultValue, aPropertyName, aDefaultValue, new LabelConverter( aBackEnd ), null, String.class );
  }

  public static String getValueProviderKey(ILcdHypsometricValueProvider aHypsometricValueProvider) {
    // Checks run in order and the first match wins; a null provider matches none of the instanceof
    // tests and gets UNKNOWN_KEY.
    if ( aHypsometricValueProvider instanceof TLcdHypsometricSlope ) {
      return "slope";
    } else if ( aHypsometricValueProvider instanceof TLcdHypsometricSlopeAngle ) {
      return "slopeAngle";
    } else if ( aHypsometricValueProvider instanceof TLcdHypsometricOrientation ) {
      return "orientation";
    } else if ( aHypsometricValueProvider instanceof TLcdHypsometricOrientationAngle ) {
      return "orientationAngle";
    } else if ( aHypsometricValueProvider instanceof CreaseLevel1 ) {
      return "ridges";
    } else if ( aHypsometricValueProvider instanceof CreaseLevel2 ) {
      return "valleys";
    } else if ( aHypsometricValueProvider instanceof CreaseLevel3 ) {
      return "ridgesAndValleys";
    }
    return UNKNOWN_KEY;
  }

  private static class LabelConverter extends ConvertingFormat {
    private final TLcyHypsometryBackEnd backEnd;

    public LabelConverter(TLcyHypsometryBackEnd aBackEnd) {
      backEnd = aBackEnd;
    }

    @Override
    public String convertToString(Object aItem) {
      // Looks up the label by the item's string form, so an item of "slope" asks the back end for
      // the label of "slope"; a null item throws NullPointerException.
      return backEnd.retrieveHypsometricValueProviderLabel( aItem.toString() );
    }
  }
}
