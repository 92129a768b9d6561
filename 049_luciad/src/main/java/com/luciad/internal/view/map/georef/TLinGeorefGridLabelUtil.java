/*
 * Turns Georef sub label IDs into the style type and the text of grid labels. Both public methods
 * branch on the ID's class across four kinds: corner line, corner point, line and square IDs. The
 * style type always comes from TLinGeorefGridStyleProviderUtil, using the ID's level and the LABEL
 * target. Corner and square IDs carry a georef string, which TLinGeorefFormatUtil.reformatString
 * rearranges. Line IDs carry only a coordinate, so their minutes digits are computed here. A null
 * format is replaced by a default for the ID's level.
 */
package com.luciad.internal.view.map.georef;

import com.luciad.internal.view.map.grid.ELinGridTarget;

/**
 * Utility class for getting the Georef grid labels.
 */
public final class TLinGeorefGridLabelUtil {

  /**
   * Get the label type for a given grid line sub label ID or grid point sub label ID.
   *
   * @param aSubLabelID {@link com.luciad.internal.view.map.georef.TLinGeorefGridLineSubLabelID}, {@link TLinGeorefGridCornerLineSubLabelID} or  {@link com.luciad.internal.view.map.georef.TLinGeorefGridCornerPointSubLabelID}.
   * @return One of the {@link com.luciad.internal.view.map.georef.TLinGeorefGridStyleProviderUtil.GridType}.
   */
  public static TLinGeorefGridStyleProviderUtil.GridType getLabelType(Object aSubLabelID) {
    // Any other class, and also null, fails every instanceof test and ends in the RuntimeException
    // below.
    if (aSubLabelID instanceof TLinGeorefGridCornerLineSubLabelID) {
      TLinGeorefGridCornerLineSubLabelID subLabelID = (TLinGeorefGridCornerLineSubLabelID) aSubLabelID;
      return TLinGeorefGridStyleProviderUtil.getType(subLabelID.getLevel(), ELinGridTarget.LABEL);
    } else if (aSubLabelID instanceof TLinGeorefGridCornerPointSubLabelID) {
      TLinGeorefGridCornerPointSubLabelID subLabelID = (TLinGeorefGridCornerPointSubLabelID) aSubLabelID;
      return TLinGeorefGridStyleProviderUtil.getType(subLabelID.getLevel(), ELinGridTarget.LABEL);
    } else if (aSubLabelID instanceof TLinGeorefGridLineSubLabelID) {
      TLinGeorefGridLineSubLabelID subLabelID = (TLinGeorefGridLineSubLabelID) aSubLabelID;
      return TLinGeorefGridStyleProviderUtil.getType(subLabelID.getLevel(), ELinGridTarget.LABEL);
    } else if (aSubLabelID instanceof TLinGeorefGridSquareSubLabelID) {
      TLinGeorefGridSquareSubLabelID subLabelID = (TLinGeorefGridSquareSubLabelID) aSubLabelID;
      return TLinGeorefGridStyleProviderUtil.getType(subLabelID.getLevel(), ELinGridTarget.LABEL);
    } else {
      throw new RuntimeException("Unknown label type : " + aSubLabelID);
    }
  }

  /**
   * Get the label string for a given grid line sub label ID or grid point sub label ID.
   *
   * @param aSubLabelID {@link com.luciad.internal.view.map.georef.TLinGeorefGridLineSubLabelID}, {@link TLinGeorefGridCornerLineSubLabelID} or {@link com.luciad.internal.view.map.georef.TLinGeorefGridCornerPointSubLabelID}.
   * @param aFormat     The format string for these sub labels.
   * @return The formatted label string.
   */
  public static String getLabelString(Object aSubLabelID, String aFormat) {
    // Unlike getLabelType, an unknown ID here throws IllegalArgumentException.
    if (aSubLabelID instanceof TLinGeorefGridCornerLineSubLabelID) {
      TLinGeorefGridCornerLineSubLabelID subLabelID = (TLinGeorefGridCornerLineSubLabelID) aSubLabelID;
      return formatCornerLineLabel(aFormat, subLabelID);
    } else if (aSubLabelID instanceof TLinGeorefGridCornerPointSubLabelID) {
      TLinGeorefGridCornerPointSubLabelID subLabelID = (TLinGeorefGridCornerPointSubLabelID) aSubLabelID;
      return formatCornerPointLabel(aFormat, subLabelID);
    } else if (aSubLabelID instanceof TLinGeorefGridLineSubLabelID) {
      TLinGeorefGridLineSubLabelID subLabelID = (TLinGeorefGridLineSubLabelID) aSubLabelID;
      return formatLineLabel(aFormat, subLabelID);
    } else if (aSubLabelID instanceof TLinGeorefGridSquareSubLabelID) {
      TLinGeorefGridSquareSubLabelID subLabelID = (TLinGeorefGridSquareSubLabelID) aSubLabelID;
      return formatSquareLabel(aFormat, subLabelID);
    } else {
      throw new IllegalArgumentException("Unknown sublabel ID: " + aSubLabelID);
    }
  }

  /**
   * The label is the ID's georef string, reordered and cut down by the format.
   */
  private static String formatCornerPointLabel(String aFormat, TLinGeorefGridCornerPointSubLabelID aId) {
    if (aFormat == null) {
      aFormat = defaultFormat(aId.getLevel());
    }

    return TLinGeorefFormatUtil.reformatString(aFormat, aId.getGeorefString());
  }

  private static String formatCornerLineLabel(String aFormat, TLinGeorefGridCornerLineSubLabelID aId) {
    if (aFormat == null) {
      aFormat = defaultFormat(aId.getLevel());
    }

    return TLinGeorefFormatUtil.reformatString(aFormat, aId.getGeorefString());
  }

  private static String formatSquareLabel(String aFormat, TLinGeorefGridSquareSubLabelID aId) {
    if (aFormat == null) {
      aFormat = defaultFormat(aId.getLevel());
    }

    return TLinGeorefFormatUtil.reformatString(aFormat, aId.getGeorefString());
  }

  /**
   * Degree levels get a single D or d. Minute levels get matching X and Y digit counts:
   * SQUARES_10_MINUTES (grid level 2) gives "X1Y1", SQUARES_1_MINUTE gives "X2Y2" and the finest
   * level (7) gives "X6Y6".
   */
  private static String defaultFormat(ELinGeorefLevel aGeorefLevel) {
    // Computed before the switch but used only by the minute levels. Degree levels would get -1 or
    // 0 here.
    int minuteDigitCount = 2 + (aGeorefLevel.getGridLevel() - ELinGeorefLevel.SQUARES_1_MINUTE.getGridLevel());
    switch (aGeorefLevel) {
      case SQUARES_15_DEGREES:
        return "" + TLinGeorefFormatUtil.CH15;
      case SQUARES_1_DEGREE:
        return "" + TLinGeorefFormatUtil.CH1;
      case SQUARES_10_MINUTES:
      case SQUARES_1_MINUTE:
      case SQUARES_1_OVER_10_MINUTES:
      case SQUARES_1_OVER_100_MINUTES:
      case SQUARES_1_OVER_1000_MINUTES:
      case SQUARES_1_OVER_10000_MINUTES:
        return "" + TLinGeorefFormatUtil.CHX + minuteDigitCount + TLinGeorefFormatUtil.CHY + minuteDigitCount;
      default:
        // Reached only by an enum constant that has no case above.
        throw new IllegalArgumentException("Unknown georef level: " + aGeorefLevel);
    }
  }

  private static String formatLineLabel(String aFormat, TLinGeorefGridLineSubLabelID aId) {
    if (aFormat == null) {
      aFormat = defaultFormat(aId.getLevel());
    }

    // A horizontal line uses the Y digit count and any other line uses the X digit count. A format
    // without that letter yields 0, which produces an empty label.
    int digitCount = TLinGeorefFormatUtil.getDigitCount(aFormat, aId.isHorizontal());
    int maxDigitCount = 6; // maximum number of minutes digits in a Georef code
    digitCount = Math.min(maxDigitCount, digitCount);

    // The number of finest-level cells per degree, about 600000, since 1/10000 minute is 1/600000
    // degree. The six digits of the result therefore read as minutes with four decimals.
    int multiplier = (int) (1 / ELinGeorefLevel.values()[ELinGeorefLevel.values().length - 1].getDegrees());
    // Only the fraction of a degree is kept. A negative coordinate is shifted into [0, 1): for
    // example, -3.25 gives -0.25 and then 0.75.
    double minutes = aId.getLineCoordinate() - (int) aId.getLineCoordinate();
    if (minutes < 0) {
      minutes = 1 + minutes;
    }
    // A fraction that rounds up to a full degree wraps around to 0, so the number never exceeds
    // 6 digits.
    int minutesInt = TLinGeorefGridData.fastRound(minutes * multiplier) % multiplier;

    // Left-padding keeps leading zeros. For example, 12.5 gives about 300000, and 2 digits yield
    // "30", that is 30 minutes. A fraction of 0.05 degree gives "030000" and then "03".
    String completeString = Integer.toString(minutesInt);
    while (completeString.length() < maxDigitCount){
      completeString = "0" + completeString;
    }

    return completeString.substring(0, digitCount);
  }
}
