package com.luciad.util;

/**
 * <p> Default parser that parses coordinates for which {@link DmsCoordinateFormat} supports formatting. </p>
 * 
 * <p> A trailing hemisphere designator <code>S</code> or <code>W</code>, or a <code>-</code> sign, makes the parsed
 * value negative. </p>
 */
public class CoordinateParser implements StringParser {

  /**
   * Accepted by the int constructor and setMode but never stored. Parsing behaves the same
   * whatever mode is given.
   */
  public static final int MODE_SIGNED = 1;

  public static final int MODE_HEMISPHERE = 2;

  /**
   * Format with the following pattern: <code>dd°mm\'ss\",ddd°mm\'ss\"</code>
   * 
   * @see DmsCoordinateFormat
   */
  public static final String DMS_SEC_PAIR = DmsCoordinateFormat.DMS_SEC_PAIR; // "dd°mm\'ss\",ddd°mm\'ss\""

  /**
   * Format with the following pattern: <code>dd°mm\'ss.ss\",ddd°mm\'ss.ss\"</code>
   * 
   * @see DmsCoordinateFormat
   */
  public static final String DMS_HUNDREDTHS_PAIR = DmsCoordinateFormat.DMS_SEC_HUNDREDTHS_PAIR; // "dd°mm\'ss.ss\",ddd°mm\'ss.ss\""

  /**
   * Format with the following pattern: <code>ddmmssNdddmmssE</code>
   * 
   * @see DmsCoordinateFormat
   */
  public static final String COMPACT_DMS_PAIR = DmsCoordinateFormat.COMPACT_DMS_PAIR; // "ddmmssNdddmmssE"

  /**
   * Format with the following pattern: <code>ddmmss.ssssNdddmmss.ssssE</code>
   * 
   * @see DmsCoordinateFormat
   */
  public static final String COMPACT_DMS_FRACTION_PAIR = DmsCoordinateFormat.COMPACT_DMS_FRACTION_PAIR; // "ddmmss.ssssNdddmmss.ssssE"

  /**
   * Format with the following pattern: <code>xx.x°,xxx.x°</code>
   * 
   * @see DmsCoordinateFormat
   */
  public static final String DEG_ONE_DECIMAL_PAIR = DmsCoordinateFormat.DEG_ONE_DECIMAL_PAIR; // "xx.x°,xxx.x°"

  /**
   * Format with the following pattern: <code>xx.xx°,xxx.xx°</code>
   * 
   * @see DmsCoordinateFormat
   */
  public static final String DEG_TWO_DECIMAL_PAIR = DmsCoordinateFormat.DEG_TWO_DECIMAL_PAIR; // "xx.xx°,xxx.xx°"

  /**
   * Format with the following pattern: <code>xx.xxx°,xxx.xxx°</code>
   * 
   * @see DmsCoordinateFormat
   */
  public static final String DEG_THREE_DECIMAL_PAIR = DmsCoordinateFormat.DEG_THREE_DECIMAL_PAIR; // "xx.xxx°,xxx.xxx°"

  /**
   * Format with the following pattern: <code>xx.xxxx°,xxx.xxxx°</code>
   * 
   * @see DmsCoordinateFormat
   */
  public static final String DEG_FOUR_DECIMAL_PAIR = DmsCoordinateFormat.DEG_FOUR_DECIMAL_PAIR; // "xx.xxxx°,xxx.xxxx°"

  /**
   * Format with the following pattern: <code>xx.xxxxx°,xxx.xxxxx°</code>
   * 
   * @see DmsCoordinateFormat
   */
  public static final String DEG_FIVE_DECIMAL_PAIR = DmsCoordinateFormat.DEG_FIVE_DECIMAL_PAIR; // "xx.xxxxx°,xxx.xxxxx°"

  /**
   * Format with the following pattern: <code>xx.xxxxxx°,xxx.xxxxxx°</code>
   * 
   * @see DmsCoordinateFormat
   */
  public static final String DEG_SIX_DECIMAL_PAIR = DmsCoordinateFormat.DEG_SIX_DECIMAL_PAIR; // "xx.xxxxxx°,xxx.xxxxxx°"

  private static final char DEGREE_SYMBOL = '°';

  private static final char MINUTE_SYMBOL = '\'';

  private static final char SECOND_SYMBOL = '\"';

  /**
   * Decimal point.
   */
  private static final char DECIMAL_POINT = '.';

  /**
   * Separator.
   */
  private static final char SEPARATOR = ',';

  /**
   * Creates a new instance.
   */
  public CoordinateParser() {
  }

  /**
   * Creates a new instance. The mode is not used.
   * 
   * @param aMode The parsing mode, not used.
   */
  public CoordinateParser( int aMode ) {
  }

  /**
   * Creates a new instance. The format is not used.
   * 
   * @param aFormat the coordinate format, not used.
   */
  public CoordinateParser( String aFormat ) {
  }

  /**
   * Has no effect; parsing does not depend on a format.
   * 
   * @param aFormat A value like {@link DmsCoordinateFormat#DMS_SEC_PAIR}
   */
  public void setFormat( String aFormat ) {
  }

  /**
   * Has no effect; parsing does not depend on a mode.
   * 
   * @param aMode the parsing mode
   */
  public void setMode( int aMode ) {
  }

  /**
   * Returns -1, as no parsing mode is kept.
   * 
   * @return -1.
   */
  public int getMode() {
    return -1;
  }

  /**
   * Parses a string and returns its value as an Object. This method calls {@link #parseDegrees}.
   * 
   * @param aCoordinateString the coordinate string to parse.
   * @return a Double with the value contained in the coordinate string, or <code>null</code> if it cannot be parsed.
   */
  @Override
  public Object parse( String aCoordinateString ) {
    // Every exception becomes null. This includes the NumberFormatException for bad digits,
    // StringIndexOutOfBoundsException for an empty string and NullPointerException for null.
    try {
      return parseDegrees( aCoordinateString );
    } catch ( Exception e ) {
      return null;
    }
  }

  /**
   * Same as {@link #parse(String)}; the unit is not used.
   */
  public Object parse( String aCoordinateString, int aUnit ) {
    return parse( aCoordinateString );
  }

  /**
   * Parses a string to a Java double, using {@link #parseDegrees}.
   * 
   * @param aCoordinateString the coordinate string to parse.
   * @return the double representation of the string.
   * 
   * @throws NumberFormatException when the string cannot be parsed.
   */
  public double parseCoordinate( String aCoordinateString ) {
    return parseDegrees( aCoordinateString );
  }

  /**
   * Parses a string to a Java double, using {@link #parseDegrees}.
   * 
   * @param aCoordinateString the coordinate string to parse.
   * @return the double representation of the string.
   * 
   * @throws NumberFormatException when the string cannot be parsed.
   */
  public double parseAngle( String aCoordinateString ) {
    return parseDegrees( aCoordinateString );
  }

  /**
   * Parses a string to a Java double, using {@link #parseDegrees}. The unit is not used.
   * 
   * @param aCoordinateString the coordinate string to parse.
   * @return the double representation of the string.
   * 
   * @throws NumberFormatException when the string cannot be parsed.
   */
  public double parseAngle( String aCoordinateString, int aUnit ) {
    return parseDegrees( aCoordinateString );
  }

  /**
   * Returns decimal degrees from either a form ending in N, E, S or W, read by digit position, or
   * a signed form read by the degree, minute and second symbols. Empty or null input throws from
   * charAt rather than NumberFormatException.
   */
  public double parseDegrees( String aCoordinateString ) throws NumberFormatException {
    // Determine the format we're working with
    char c = Character.toUpperCase( aCoordinateString.charAt( aCoordinateString.length() - 1 ) );
    // Only the last character selects the branch, so a symbol form with a trailing letter is read
    // by digit position.
    boolean signSet = false;
    boolean isNegative = false;
    if ( c == 'N' || c == 'E' ) {
      signSet = true;
    } else if ( c == 'S' || c == 'W' ) {
      signSet = true;
      isNegative = true;
    } else {
      // A '-' anywhere makes the result negative, and parsing starts just after it. Without any
      // sign, signIndex is -1 and parsing starts at 0.
      int signIndex = aCoordinateString.indexOf( '-' );
      if ( signIndex >= 0 ) {
        isNegative = true;
      } else {
        signIndex = aCoordinateString.indexOf( '+' );
      }
      // Each symbol is searched after the previous one. A missing symbol takes the previous index,
      // which leaves an empty range that parses as 0.
      int degreeIndex = aCoordinateString.indexOf( DEGREE_SYMBOL, signIndex + 1 );
      if ( degreeIndex < 0 ) {
        degreeIndex = signIndex;
      }
      int minuteIndex = aCoordinateString.indexOf( MINUTE_SYMBOL, degreeIndex + 1 );
      if ( minuteIndex < 0 ) {
        minuteIndex = degreeIndex;
      }
      int secondIndex = aCoordinateString.indexOf( SECOND_SYMBOL, minuteIndex + 1 );
      if ( secondIndex < 0 ) {
        secondIndex = minuteIndex;
      }
      // without any symbol, the rest of the string is read as degrees
      if ( secondIndex == signIndex ) {
        // For example, "12.5" has no symbols, so every index stays -1 and degrees read the whole
        // string. "12°30'" gives degrees "12" and minutes "30", for 12.5.
        degreeIndex = aCoordinateString.length();
      }

      double degrees, minutes, seconds;
      degrees = parseDecimalPart( aCoordinateString, signIndex + 1, degreeIndex );
      minutes = parseDecimalPart( aCoordinateString, degreeIndex + 1, minuteIndex );
      seconds = parseDecimalPart( aCoordinateString, minuteIndex + 1, secondIndex );
      double result = degrees;
      result += minutes / 60d;
      result += seconds / 3600d;
      return isNegative ? -result : result;
    }

    // Only the letter distinguishes latitude from longitude. That matters for 3 and 5 integer
    // digits, where the split differs.
    boolean isLon = ( c == 'W' || c == 'E' );
    int lastNumberIndex = aCoordinateString.length() - 1;
    double degrees, minutes, seconds;

    // If the correct decimal point exists, we let this determine the
    // number of places. If false try with the ','
    int pos = aCoordinateString.indexOf( DECIMAL_POINT );
    // The index of '.', else ',', else the last character, gives the count of integer digits that
    // decides the split.
    if ( pos < 0 ) {
      pos = aCoordinateString.indexOf( SEPARATOR );
      if ( pos < 0 ) {
        // This is without floating point. We have to find the position on the last number
        pos = lastNumberIndex;
      }
    }

    // The position of the decimal point determines how the digits are split
    switch ( pos ) {
      // Decimal degrees
      case 0:
      case 1:
      case 2:
        // With at most two integer digits, everything before the letter is decimal degrees, so
        // "5.5N" gives 5.5.
        degrees = parseDecimalPart( aCoordinateString, 0, lastNumberIndex );
        minutes = 0;
        seconds = 0;
        break;
      case 3:
        // ddd.ddddd is a valid longitude
        if ( isLon ) {
          degrees = parseDecimalPart( aCoordinateString, 0, lastNumberIndex );
          minutes = 0;
          seconds = 0;
        } // dmm.mmmm is a valid latitude
        else {
          // For example, "130.5N" gives 1° and 30.5', which is 1.508333.
          degrees = parseIntegerPart( aCoordinateString, 0, 1 );
          minutes = parseDecimalPart( aCoordinateString, 1, lastNumberIndex );
          seconds = 0;
        }
        break;
      case 4:
        // ddmm.mmmm
        degrees = parseIntegerPart( aCoordinateString, 0, 2 );
        minutes = parseDecimalPart( aCoordinateString, 2, lastNumberIndex );
        seconds = 0;
        break;
      case 5:
        // dddmm.mmmm
        if ( isLon ) {
          // For example, "01230.5E" gives 12° and 30.5'.
          degrees = parseIntegerPart( aCoordinateString, 0, 3 );
          minutes = parseDecimalPart( aCoordinateString, 3, lastNumberIndex );
          seconds = 0;
        } // dmmss.ssss
        else {
          // For example, "13015N" gives 1°30'15".
          degrees = parseIntegerPart( aCoordinateString, 0, 1 );
          minutes = parseIntegerPart( aCoordinateString, 1, 3 );
          seconds = parseDecimalPart( aCoordinateString, 3, lastNumberIndex );
        }
        break;
      // ddmmss.ssss
      case 6:
      // d...dmmss.ssss
      default:
        // Seconds take the two digits before the point, minutes the two before those, and degrees
        // the rest. For example, "0123015.5W" gives -(12 + 30/60 + 15.5/3600), which is
        // -12.504306.
        int posFirstSpace = pos - 4;
        int posSecondSpace = posFirstSpace + 2;
        degrees = parseIntegerPart( aCoordinateString, 0, posFirstSpace );
        minutes = parseIntegerPart( aCoordinateString, posFirstSpace, posSecondSpace );
        seconds = parseDecimalPart( aCoordinateString, posSecondSpace, lastNumberIndex );
        break;
    }
    double result = degrees;
    result += minutes / 60d;
    result += seconds / 3600d;
    return isNegative ? -result : result;
  }

  /**
   * Returns a <code>int</code> that is represented by a substring from <code>aCoordinateString</code> between two
   * positions. The string should be parseable to a integer otherwise a NumberFormatException is thrown.
   * 
   * @param aCoordinateString coordinate string from which a part has to be converted to an integer.
   * @param aStart            start of the substring that is to be converted.
   * @param aEnd              end of the substring that is to be converted.
   * @return a integer value of the converted substring, or 0 if the positions do not form a valid range
   */
  private int parseIntegerPart( String aCoordinateString, int aStart, int aEnd ) {
    // An empty or out-of-range span gives 0 instead of throwing. Non-numeric text in range still
    // throws NumberFormatException.
    if ( aEnd > aStart && aStart >= 0 && aEnd <= aCoordinateString.length() ) {
      return Integer.parseInt( aCoordinateString.substring( aStart, aEnd ) );
    } else {
      return 0;
    }
  }

  /**
   * Returns a <code>double</code> that is represented by a substring from <code>aCoordinateString</code> between
   * <code>aStart</code> and <code>aEnd</code> positions.
   * 
   * @param aCoordinateString coordinate string from which a part has to be converted to an double.
   * @param aStart            start of the substring that is to be converted.
   * @param aEnd              end of the substring that is to be converted.
   * @return a double value of the converted substring, or 0 if the positions do not form a valid range.
   */
  private double parseDecimalPart( String aCoordinateString, int aStart, int aEnd ) {
    // Same range rule as parseIntegerPart. A fraction in the span must use '.', since
    // Double.parseDouble does not accept ','.
    if ( aEnd > aStart && aStart >= 0 && aEnd <= aCoordinateString.length() ) {
      return Double.parseDouble( aCoordinateString.substring( aStart, aEnd ) );
    } else {
      return 0;
    }
  }

}
