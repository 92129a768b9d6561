package com.luciad.util;

/**
 * Parser for geodetic coordinates of longitude or latitude, read as a single
 * line of text. It does not require that a format is specified before parsing:
 * patterns and modes passed to this class are ignored.
 * <p>
 * The parser relies on a few conventions to determine whether data is degrees,
 * minutes or seconds:
 * <ul>
 * <li>Without a hemisphere suffix, the symbols '&deg;', ''' and '"' bind
 * numbers with their units of measure. A number without any of these symbols
 * counts as degrees. A leading '-' makes the value negative.
 * <li>With a hemisphere suffix (N, S, E or W), the number of characters before
 * the first period or comma (or before the suffix if there is none) determines
 * how the digits are split in degrees, minutes and seconds.
 * </ul>
 * <p>
 * This class is not thread-safe.
 *
 */
public class TLcdLonLatParser implements ILcdParser {

  /**
   * Kept for callers of the mode API. The parser itself never reads the mode.
   */
  public static final int LATCOORD = 1;
  public static final int LONCOORD = 2;

  /**
   * A String constant defining the format "dd&deg;mm'ss&quot;,ddd&deg;mm'ss&quot;".
   */
  public static final String DEFAULT = "dd\u00B0mm'ss\",ddd\u00B0mm'ss\"";

  /**
   * A String constant defining the format pattern "dd&deg;mm'ss.ss&quot;,ddd&deg;mm'ss.ss&quot;"
   * @see #DEFAULT
   */
  public static final String DEFAULT2 = "dd\u00B0mm'ss.ss\",ddd\u00B0mm'ss.ss\"";

  // Predefined formatter pattern used for Latitudes and Longitudes.

  public static final String NSWE = "ddmmssNdddmmssE";

  public static final String NSWE2 = "ddmmss.ssssNdddmmss.ssssE";

  public static final String DEC_DEG_1 = "xx.x\u00B0,xxx.x\u00B0";

  public static final String DEC_DEG_2 = "xx.xx\u00B0,xxx.xx\u00B0";

  public static final String DEC_DEG_3 = "xx.xxx\u00B0,xxx.xxx\u00B0";

  public static final String DEC_DEG_4 = "xx.xxxx\u00B0,xxx.xxxx\u00B0";

  public static final String DEC_DEG_5 = "xx.xxxxx\u00B0,xxx.xxxxx\u00B0";

  public static final String DEC_DEG_6 = "xx.xxxxxx\u00B0,xxx.xxxxxx\u00B0";

  private static final char DEGREE_SYMBOL = '\u00B0';
  private static final char MINUTE_SYMBOL = '\'';
  private static final char SECOND_SYMBOL = '"';
  private static final char DECIMAL_POINT = '.';
  private static final char COMMA_SEPARATOR = ',';



  /**
   * Constructs a new TLcdLonLatParser.
   */
  public TLcdLonLatParser() {
  }

  /**
   * Constructs a new TLcdLonLatParser.
   *
   * @param aMode the mode; ignored
   */
  public TLcdLonLatParser(int aMode) {
  }

  /**
   * Constructs a new TLcdLonLatParser.
   *
   * @param aPattern the format pattern; ignored
   */
  public TLcdLonLatParser(String aPattern) {
  }


  /**
   * Does nothing; the format pattern is ignored by this parser.
   *
   * @param aNewPattern the new format pattern
   */
  public void setPattern(String aNewPattern) {
  }

  /**
   * Does nothing; the mode is ignored by this parser.
   * @param aNewMode the new mode; either <code>LATCOORD</code> or <code>LONCOORD</code>.
   */
  public void setMode(int aNewMode) {
  }

  /**
   * Returns the mode of this parser, which is always -1.
   * @return -1.
   */
  public int getMode() {
    return -1;
  }


  /**
   * Parses the given String as a latitude or longitude.
   *
   * @param aString the string to parse
   * @return A Double. null if the string could not be parsed.
   */
  @Override
  public Object parse(String aString) {
    try {
      // Any failure, including an empty string (charAt(-1)), becomes null instead of an exception.
      return new Double(ordinateAsDouble(aString));
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Parses the given String as a latitude or longitude. The given mode is
   * ignored.
   *
   * @param aString the string to parse
   * @param aMode   the mode
   * @return A Double. null if the string could not be parsed.
   */
  public Object parse(String aString, int aMode) {
    return parse(aString);
  }


  /**
   * Parses the given String as a latitude.
   *
   * @param aString String to parse
   * @return The parsed latitude.
   */
  public double latddmmssAsDouble(String aString) {
    return ordinateAsDouble(aString);
  }

  /**
   * Parses the given String as longitude.
   *
   * @param aString String to parse.
   * @return The parsed longitude.
   */
  public double londdmmssAsDouble(String aString) {
    return ordinateAsDouble(aString);
  }

  /**
   * Parses the given String as a longitude.
   *
   * @param aString    String to parse
   * @param aDegFieldSize ignored
   * @return The parsed longitude.
   */
  public double londdmmssAsDouble(String aString, int aDegFieldSize) {
    return ordinateAsDouble(aString);
  }


  /**
   * Parses the given String as a latitude or a longitude.
   *
   * @param aString String to parse.
   * @return The parsed latitude or longitude.
   * @exception java.lang.NumberFormatException if the <code>String</code> does
   * not contain a parsable <code>double</code>.
   */
  public double ordinateAsDouble( String aString ) throws NumberFormatException {
    int deg_index;
    int min_index;
    int sec_index;
    int sgn_index;

    boolean positive;
    boolean negative;

    double deg, min, sec;

    // The last character decides between the hemisphere route and the symbol route, so trailing
    // whitespace forces the symbol route.
    int suf_index = aString.length() - 1;
    char suffix = aString.charAt(suf_index);
    suffix = Character.toUpperCase(suffix);
    positive = (suffix == 'N') || (suffix == 'E');
    negative = (suffix == 'S') || (suffix == 'W');

    // check for hemisphere suffix
    if ( positive || negative ) {
      // The suffix only selects the sign and the degree width. A '-' in this form is rejected as a
      // non-digit.
      boolean is_lon = (suffix == 'W') || (suffix == 'E');

      // if there is a period or comma, we assume that the last field is stored in float format
      int dot_index = aString.indexOf(DECIMAL_POINT);
      // A period takes precedence over a comma. When neither is present, the whole digit run up to
      // the suffix counts.
      if (dot_index < 0) {
        dot_index = aString.indexOf(COMMA_SEPARATOR);
        if (dot_index < 0) {
          dot_index = suf_index;
        }
      }

      // based on the length before the first period,
      // we will assume what is the actual format of the numbers
      switch( dot_index ) {
      // For example, "513000N" gives 51, 30 and 0, which is 51.5.
      case 6:
        // ddmmss
        deg = parseInteger(aString, 0, 2);
        min = parseInteger(aString, 2, 4);
        sec = parseDecimal(aString, 4, suf_index);
        break;
      case 5:
        // Five digits before the point are read as three degree digits and minutes for E/W, but as
        // one degree digit, minutes and seconds for N/S.
        if (is_lon) { //dddmm EW
          deg = parseInteger(aString, 0, 3);
          min = parseDecimal(aString, 3, suf_index);
          sec = 0;
        }
        else { //dmmss NS
          deg = parseInteger(aString, 0, 1);
          min = parseInteger(aString, 1, 3);
          sec = parseDecimal(aString, 3, suf_index);
        }
        break;
      case 4:
        // ddmm
        deg = parseInteger(aString, 0, 2);
        min = parseDecimal(aString, 2, suf_index);
        sec = 0;
        break;
      case 3:
        // Three digits before the point are whole degrees for E/W, but one degree digit plus
        // minutes for N/S.
        if (is_lon) { //ddd EW
          deg = parseDecimal(aString, 0, suf_index);
          min = 0;
          sec = 0;
        }
        else { //dmm NS
          deg = parseInteger(aString, 0, 1);
          min = parseDecimal(aString, 1, suf_index);
          sec = 0;
        }
        break;
      case 2:
      case 1:
      case 0:
        //dd or d
        deg = parseDecimal(aString, 0, suf_index);
        min = 0;
        sec = 0;
        break;
      default:
        // degrees followed by two minute and two second digits
        deg = parseInteger(aString, 0, dot_index - 4);
        min = parseInteger(aString, dot_index - 4, dot_index - 2);
        sec = parseDecimal(aString, dot_index - 2, suf_index);
        break;
      }

    }
    else {
      // no hemisphere suffix

      // check for minus sign
      sgn_index = aString.indexOf('-');
      if (sgn_index >= 0) {
        negative = true;
      }
      else {
        sgn_index = aString.indexOf('+');
      }

      // check for degree symbol
      deg_index = aString.indexOf( DEGREE_SYMBOL, sgn_index+1);
      if ( deg_index < 0 ) {
        // no degree symbol set it to minus sign position
        deg_index = sgn_index;
      }

      // check for minutes symbol
      min_index = aString.indexOf( MINUTE_SYMBOL, deg_index+1);
      // A missing symbol collapses onto the previous position, which makes that field's parse
      // range empty and its value 0.
      if ( min_index < 0 ) {
        // no minute symbol set it to degree position
        min_index = deg_index;
      }
      // check for seconds symbol
      sec_index = aString.indexOf( SECOND_SYMBOL, min_index+1);
      if ( sec_index < 0 ) {
        // no second symbol set it to minute position
        sec_index = min_index;
      }

      // No unit symbol at all means the whole remainder is degrees. For example, "12.5" parses
      // from index 0 to the end.
      if ( sec_index == sgn_index ) {
        // no degree or minute or second symbol
        deg_index = aString.length();
      }
      // An empty range parses as 0. For example, "-12°30'" gives 12, 30 and an empty seconds
      // range, so the result is -12.5.
      deg = parseDecimal(aString, sgn_index+1, deg_index);
      min = parseDecimal(aString, deg_index + 1, min_index);
      sec = parseDecimal(aString, min_index + 1, sec_index);
    }

    // Fields are not range-checked, so 75 minutes simply adds 1.25 degrees.
    double ordinate = deg + min / 60 + sec / 3600;
    if (negative) {
      ordinate = - ordinate;
    }
    return ordinate;
  }


  /**
   * Parses an integer from a substring, according to supplied parameters. All
   * whitespace is skipped, all digits are computed in a base-10 way, but no
   * decimal point is required or accepted. Any other character found will
   * result in a NumberFormatException.
   *
   * @param aString
   *                String containing the value to parse
   * @param aBeginIndex
   *                Beginning index. This character is included.
   * @param aEndIndex
   *                Ending index. This character is <b>not</b> included.
   * @return The integer found between <code>aBeginIndex</code> and <code>aEndIndex</code>,
   *         in the <code>aString</code>.
   */
  private int parseInteger(String aString, int aBeginIndex, int aEndIndex) {
    int value = 0;
    for (int index = aBeginIndex; index < aEndIndex; index++) {
      char c = aString.charAt(index);
      if (!Character.isWhitespace(c)) {
        if (c >= '0' && c <= '9') {
          // The char is converted to its digit value. The int value is not checked for overflow on
          // long runs of digits.
          c -= '0';
          value = 10 * value + c;
        } else {
          throw new NumberFormatException("Not a valid digit [" + c
              + "] in integer [" + aString.substring(aBeginIndex, aEndIndex)
              + "]");
        }
      }
    }

    return value;
  }

  /**
   * Parses a decimal number from a substring, according to supplied parameters.
   * All whitespace is skipped, all digits are computed in a base-10 way. The
   * integer part and the decimal part are separated by a period (".")
   * character, or a comma (",") character. Any other character found will result
   * in a NumberFormatException.
   *
   * @param aString
   *                String containing the value to parse
   * @param aBeginIndex
   *                Beginning index. This character is included.
   * @param aEndIndex
   *                ending index. This character is <b>not</b> included.
   * @return The decimal value found between <code>aBeginIndex</code> and <code>aEndIndex</code>,
   *         in the <code>aString</code>.
   */
  private double parseDecimal(String aString, int aBeginIndex, int aEndIndex) {
    double value = 0;
    boolean after_period = false;
    double factor = 1.0;
    for (int index = aBeginIndex; index < aEndIndex; index++) {
      char c = aString.charAt(index);
      if (!Character.isWhitespace(c)) {
        // Both '.' and ',' start the fraction. A second separator is accepted and the fraction
        // simply continues.
        if (c == DECIMAL_POINT || c == COMMA_SEPARATOR) {
          after_period = true;
        } else if (c >= '0' && c <= '9') {
          c -= '0';
          if (after_period) {
            // Each fractional digit weighs a tenth of the one before, so ".25" adds 0.2 and 0.05.
            factor /= 10.0;
            value += factor * c;
          } else {
            value = 10 * value + c;
          }
        } else {
          throw new NumberFormatException("Not a valid digit [" + c
              + "] in integer [" + aString.substring(aBeginIndex, aEndIndex)
              + "]");
        }
      }
    }

    return value;
  }

}
