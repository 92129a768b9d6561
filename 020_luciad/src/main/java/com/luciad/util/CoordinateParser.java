package com.luciad.util;

/**
 * Utility class for parsing coordinates in a wide variety of formats.
 * The mode and pattern settings have no effect.
 */
public class CoordinateParser implements SafeParser {

  public static final int MODE_PRIMARY = 1;
  public static final int MODE_SECONDARY = 2;
  public static final String FORMAT_DMS_SECONDS = "dd°mm'ss\",ddd°mm'ss\"";
  public static final String FORMAT_DMS_HUNDREDTHS = "dd°mm'ss.ss\",ddd°mm'ss.ss\"";
  public static final String FORMAT_HEMI_LAT_FIRST_SECONDS = "ddmmssNdddmmssE";
  public static final String FORMAT_HEMI_LAT_FIRST_TEN_THOUSANDTHS = "ddmmss.ssssNdddmmss.ssssE";
  public static final String FORMAT_DEGREES_1DP = "xx.x°,xxx.x°";
  public static final String FORMAT_DEGREES_2DP = "xx.xx°,xxx.xx°";
  public static final String FORMAT_DEGREES_3DP = "xx.xxx°,xxx.xxx°";
  public static final String FORMAT_DEGREES_4DP = "xx.xxxx°,xxx.xxxx°";
  public static final String FORMAT_DEGREES_5DP = "xx.xxxxx°,xxx.xxxxx°";
  public static final String FORMAT_DEGREES_6DP = "xx.xxxxxx°,xxx.xxxxxx°";
  private static final char DEGREE_SIGN = '°';
  private static final char MINUTE_SIGN = '\'';
  private static final char SECOND_SIGN = '"';
  private static final char DECIMAL_POINT = '.';
  private static final char COMMA = ',';

  /**
   * Constructs a generic coordinate parser.
   */
  public CoordinateParser() {
  }

  /**
   * Constructs a coordinate parser. The mode is ignored.
   *
   * @param mode the mode
   */
  public CoordinateParser(int mode) {
  }

  /**
   * Constructs a coordinate parser. The pattern is ignored.
   *
   * @param pattern the pattern
   */
  public CoordinateParser(String pattern) {
  }

  /**
   * Does nothing.
   *
   * @param pattern the pattern
   */
  public void setPattern(String pattern) {
  }

  /**
   * Does nothing.
   *
   * @param mode the mode
   */
  public void setMode(int mode) {
  }

  /**
   * Returns -1.
   *
   * @return -1
   */
  public int getMode() {
    // -1 signals that no mode is kept.
    return -1;
  }

  @Override
  public Object parseSafely(String s) {
    // Any exception, whether from a null or empty string or a bad number, yields null. Otherwise
    // the result is a boxed Double.
    Object result;
    try {
      result = parseCoordinate(s);
    } catch (Exception e) {
      result = null;
    }
    return result;
  }

  public Object parseWithMode(String s, int mode) {
    return parseSafely(s);
  }

  /**
   * Parses the given coordinate string.
   */
  public double parseDegrees(String s) {
    return parseCoordinate(s);
  }

  public double parseDegreesAlt(String s) {
    return parseCoordinate(s);
  }

  /**
   * Parses the given coordinate string. The mode is ignored.
   */
  public double parseDegreesWithMode(String s, int mode) {
    return parseCoordinate(s);
  }

  /**
   * Parses the given coordinate string into degrees.
   * A minus sign or a trailing S or W hemisphere letter gives a negative value.
   */
  public double parseCoordinate(String s) throws NumberFormatException {

    double degrees;
    double minutes;
    double seconds;

    // A null string throws NullPointerException. An empty one throws
    // StringIndexOutOfBoundsException at charAt(-1).
    int n = s.length();

    // Detect whether there is an hemisphere letter at the end of the value
    int i = n - 1;
    char lastChar = Character.toUpperCase(s.charAt(i));
    boolean posHemi = (lastChar == 'N') || (lastChar == 'E');
    boolean negHemi = (lastChar == 'S') || (lastChar == 'W');

    if (!posHemi && !negHemi) {

      // Detect sign
      int start = s.indexOf('-');
      // start is the index of the sign or -1, so start + 1 is the first digit either way. A '-'
      // anywhere in the string makes the value negative.
      if (start >= 0) {
        negHemi = true;
      } else {
        start = s.indexOf('+');
      }

      // Detect the degree, minute and second signs
      int posMS = s.indexOf('°', start + 1);
      // A missing marker collapses its field to an empty range, which parseDoubleField reads as 0.
      // "-12°30'" gives 12, 30 and 0, so -12.5.
      if (posMS < 0) {
        posMS = start;
      }
      int posSS = s.indexOf('\'', posMS + 1);
      if (posSS < 0) {
        posSS = posMS;
      }
      int posEnd = s.indexOf('"', posSS + 1);
      if (posEnd < 0) {
        posEnd = posSS;
      }

      // With no markers at all, everything after the sign is parsed as decimal degrees. "12.5"
      // gives 12.5.
      if (posEnd == start) {
        posMS = s.length();
      }

      // Parse fields
      degrees = parseDoubleField(s, start + 1, posMS);
      minutes = parseDoubleField(s, posMS + 1, posSS);
      seconds = parseDoubleField(s, posSS + 1, posEnd);

    } else {

      boolean lon = (lastChar == 'W') || (lastChar == 'E');

      // The index of the decimal point counts the digits before it. Without a point it is the
      // letter's index, which also equals the digit count.
      int cpos = s.indexOf(DECIMAL_POINT);
      if (cpos < 0) {
        cpos = s.indexOf(COMMA);
        if (cpos < 0) {
          cpos = n - 1;
        }
      }

      // The position of the decimal point tells how the digits split into degrees, minutes and seconds
      switch (cpos) {
      case 0:
      case 1:
      case 2:
        degrees = parseDoubleField(s, 0, n - 1);
        minutes = 0;
        seconds = 0;
        break;
      case 3:
        //three digits to the left of decimal point
        if (lon) {
          degrees = parseDoubleField(s, 0, n - 1);
          minutes = 0;
          seconds = 0;
        } else {
          degrees = parseIntField(s, 0, 1);
          minutes = parseDoubleField(s, 1, n - 1);
          seconds = 0;
        }
        break;
      case 4:
        degrees = parseIntField(s, 0, 2);
        minutes = parseDoubleField(s, 2, n - 1);
        seconds = 0;
        break;
      case 5:
        if (lon) {
          degrees = parseIntField(s, 0, 3);
          minutes = parseDoubleField(s, 3, n - 1);
          seconds = 0;
        } else {
          degrees = parseIntField(s, 0, 1);
          minutes = parseIntField(s, 1, 3);
          seconds = parseDoubleField(s, 3, n - 1);
        }
        break;
      case 6:
        degrees = parseIntField(s, 0, 2);
        minutes = parseIntField(s, 2, 4);
        seconds = parseDoubleField(s, 4, n - 1);
        break;
      default:
        // Seven or more digits are split with the last two as seconds, the two before them as
        // minutes and the rest as degrees. "0051500E" gives 5.25.
        degrees = parseIntField(s, 0, cpos - 4);
        minutes = parseIntField(s, cpos - 4, cpos - 2);
        seconds = parseDoubleField(s, cpos - 2, n - 1);
      }
    }

    // 52°30'36" gives 52 + 0.5 + 0.01 = 52.51.
    double value = degrees + minutes / 60 + seconds / 3600;
    if (negHemi) {
      value = -value;
    }
    return value;
  }

  /**
   * An empty or out-of-range span yields 0 instead of throwing, which is how absent fields become
   * zero.
   */
  private int parseIntField(String value, int begin, int end) {
    if (end <= begin || begin < 0 || end > value.length()) {
      return 0;
    }
    return Integer.parseInt(value.substring(begin, end));
  }

  private double parseDoubleField(String value, int begin, int end) {
    if (end <= begin || begin < 0 || end > value.length()) {
      return 0;
    }
    return Double.parseDouble(value.substring(begin, end));
  }
}
