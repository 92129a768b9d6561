package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.ChoiceProperty;
import com.luciad.internal.lucy.text.EnumStringMap;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdExtremePointFinder;

public class ExtremePointProperty extends ChoiceProperty {
  /**
   * The order of the type values must match the order of the names in pointTypeNames, because they
   * are paired by position.
   */
  private static final TLcdExtremePointFinder.Type[] pointTypes = {TLcdExtremePointFinder.Type.LOWEST_POINTS, TLcdExtremePointFinder.Type.HIGHEST_POINTS};
  /**
   * The display names are looked up through TLcyLang using each enum's toString as the key.
   */
  private static final String[] pointTypeNames = {TLcyLang.getString(TLcdExtremePointFinder.Type.LOWEST_POINTS.toString()), TLcyLang.getString(TLcdExtremePointFinder.Type.HIGHEST_POINTS.toString())};

  private static final String MINIMA_KEY = "extremeMinima";
  private static final String MAXIMA_KEY = "extremeMaxima";

  public ExtremePointProperty(ALcyProperties aProperties, String aPropertyName, TLcdExtremePointFinder.Type aDefaultValue) {
    super(aProperties, null, pointTypes, aPropertyName, aDefaultValue, new EnumStringMap(pointTypes, pointTypeNames), null, TLcdExtremePointFinder.Type.class);
  }

  /**
   * Converts a Java object that is shown using this property into a configuration value.
   * @param aPropertyValue a Java object
   * @return the matching configuration value, null if not found
   */
  public static String toConfigurationValue(Object aPropertyValue) {
    // This is the inverse of fromConfigurationValue; any value other than the two types maps to
    // null.
    if (TLcdExtremePointFinder.Type.LOWEST_POINTS.equals(aPropertyValue)) {
      return MINIMA_KEY;
    } else if (TLcdExtremePointFinder.Type.HIGHEST_POINTS.equals(aPropertyValue)) {
      return MAXIMA_KEY;
    } else {
      return null;
    }
  }

  /**
   * Converts a configuration value to a Java object that is shown using this property.
   * @param aConfigurationValue a configuration value
   * @return the matching Java object, null if not found
   */
  public static Object fromConfigurationValue(String aConfigurationValue) {
    if (MINIMA_KEY.equals(aConfigurationValue)) {
      return TLcdExtremePointFinder.Type.LOWEST_POINTS;
    } else if (MAXIMA_KEY.equals(aConfigurationValue)) {
      return TLcdExtremePointFinder.Type.HIGHEST_POINTS;
    } else {
      return null;
    }
  }

  public static TLcdExtremePointFinder.Type getExtremePointType(ALcyProperties aProperties, String aPropertyName, TLcdExtremePointFinder.Type aDefaultValue) {
    return (TLcdExtremePointFinder.Type) aProperties.get(aPropertyName, aDefaultValue, TLcdExtremePointFinder.Type.class);
  }
}
