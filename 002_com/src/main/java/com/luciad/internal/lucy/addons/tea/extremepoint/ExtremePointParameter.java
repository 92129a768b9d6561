package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.ObjectComboBox;
import com.luciad.internal.lucy.format2.ItemLabelFormat;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdExtremePointFinder;

/**
 * This algorithm parameter is used to specify the types (Maxima or Minima) of local
 * extremes that should be calculated.
 */
public class ExtremePointParameter extends ObjectComboBox {
  /**
   * TYPES and LABELS pair up by position, and ItemLabelFormat relies on that order.
   */
  private static final TLcdExtremePointFinder.Type[] TYPES = {
      TLcdExtremePointFinder.Type.LOWEST_POINTS,
      TLcdExtremePointFinder.Type.HIGHEST_POINTS
  };

  /**
   * Labels use each Type's toString as the language key and are resolved once, at class load.
   */
  private static final String[] LABELS = {
      Language.getString(TLcdExtremePointFinder.Type.LOWEST_POINTS.toString()),
      Language.getString(TLcdExtremePointFinder.Type.HIGHEST_POINTS.toString())
  };

  /**
   * These are the stored texts written by SettingAccessor. Renaming them makes previously stored
   * values decode to null.
   */
  private static final String MINIMA_KEY = "extremeMinima";
  private static final String MAXIMA_KEY = "extremeMaxima";

  public ExtremePointParameter(ALcyProperties aProperties, String aKey, TLcdExtremePointFinder.Type aDefaultValue) {
    super(aProperties, null,
          TYPES,
          aKey,
          aDefaultValue,
          new ItemLabelFormat(TYPES, LABELS),
          null,
          TLcdExtremePointFinder.Type.class);
  }

  /**
   * Writes the key corresponding to the Point Type.
   * @param aValue the {@link TLcdExtremePointFinder.Type}
   * @return the corresponding key
   */
  public static String toKey(Object aValue) {
    // Any other value, including null, gives null.
    if (TLcdExtremePointFinder.Type.LOWEST_POINTS.equals(aValue)) {
      return MINIMA_KEY;
    } else if (TLcdExtremePointFinder.Type.HIGHEST_POINTS.equals(aValue)) {
      return MAXIMA_KEY;
    }
    return null;
  }
  /**
   * Reads the point type corresponding to the input key.
   *
   * @param  aKey the key
   * @return the corresponding {@link TLcdExtremePointFinder.Type}
   */
  public static Object fromKey(String aKey) {
    // Unknown or null keys give null.
    if (MINIMA_KEY.equals(aKey)) {
      return TLcdExtremePointFinder.Type.LOWEST_POINTS;
    } else if (MAXIMA_KEY.equals(aKey)) {
      return TLcdExtremePointFinder.Type.HIGHEST_POINTS;
    }
    return null;
  }

  /**
   * Reads the given key as a value among the possible selected point types.
   *
   * @param aProperties the properties containing the extreme point parameters
   * @param aKey the key to read
   * @param aDefaultValue the default point type
   * @return the value corresponding to the given key
   */
  public static TLcdExtremePointFinder.Type readType(ALcyProperties aProperties, String aKey,
                                                     TLcdExtremePointFinder.Type aDefaultValue) {
    return (TLcdExtremePointFinder.Type) aProperties.getObject(aKey, aDefaultValue, TLcdExtremePointFinder.Type.class);
  }
}
