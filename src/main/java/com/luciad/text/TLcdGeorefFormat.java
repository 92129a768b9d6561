package com.luciad.text;

import com.luciad.internal.view.map.georef.TLinGeorefFormatUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ILcdParser;
import com.luciad.view.map.TLcdGeorefUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * <p>
 * A {@link Format} and an {@link com.luciad.util.ILcdParser ILcdParser} to
 * convert between {@link ILcdPoint ILcdPoints} and georef {@link String Strings}.
 * </p>
 * <p>
 * The format for this class is specified using a format String. Within this format,
 * the following letters are recognized:
 * </p>
 * <ul>
 * <li>
 * D = 2 letter code identifying the big zone of the georef.
 * </li>
 * <li>
 * d = 2 letter code identifying the small zone of the georef
 * </li>
 * <li>
 * X = the x coordinate. Must be followed by a number that indicates the
 * amount of digits.
 * </li>
 * <li>
 * Y = the y coordinate. Must be followed by a number that indicates the
 * amount of digits.
 * </li>
 * </ul>
 * <p>
 * All other characters in the format string are left alone.
 * </p>
 * <p>
 * The X and Y characters should be followed by a single digit that indicates the
 * number of digits to use. An example instantiation of a TLcdGeorefFormat is
 * </p>
 * <pre>
 * TLcdGeorefFormat format = TLcdGeorefFormat.create('-', '.', 4);
 * System.out.println(format.format(test_point));
 * </pre>
 *
 * @see com.luciad.view.map.TLcdGeorefUtil#lonLat2Georef(double, double, int)
 */
public class TLcdGeorefFormat extends Format implements ILcdFormatter, ILcdParser {

  /**
   * Six zeros. They pad shorter X and Y fields to six digits before conversion, and replace an X
   * or Y field the pattern lacks.
   */
  private static final String ZERO_DIGITS = "000000";

  /**
   * The georef format String.
   */
  private final String georefFormat;

  /**
   * Creates a TLcdGeorefFormat without zone separator, with no coordinate separator
   * and with a coordinate accuracy of 2 digits.
   *
   * @return a newly created TLcdGeorefFormat without zone separator, without coordinate separator
   *         and with a coordinate accuracy of 2 digits.
   */
  public static TLcdGeorefFormat create() {
    // This yields the pattern "DdX2Y2": no separators and 0 extra digits, so X and Y carry 2
    // digits each.
    return create('\0', '\0', 0);
  }

  /**
   * Creates a TLcdGeorefFormat with the given parameters.
   *
   * @param aZoneSeparator       the zone separator to use. Can be transparent as if it was
   *                             never there by using '\0' as value. <code>aZoneSeparator</code>
   *                             must not be a digit or a letter.
   * @param aCoordinateSeparator the coordinate separator to use. Can be transparent as if it was
   *                             never there by using '\0' as value. <code>aCoordinateSeparator</code>
   *                             must not be a digit or a letter.
   * @param aNumberOfDigits      the number of additional digits (in the [0, 4] interval) to use on
   *                             X and Y, on top of the 2 minimal digits.
   * @return a newly created TLcdGeorefFormat with the given parameters.
   * @see com.luciad.view.map.TLcdGeorefUtil#lonLat2Georef(double, double, int)
   */
  public static TLcdGeorefFormat create(char aZoneSeparator, char aCoordinateSeparator, int aNumberOfDigits) {
    // For example ('-', '.', 4) gives "D-d.X6.Y6".
    String format = buildFormatString(aZoneSeparator, aCoordinateSeparator, aNumberOfDigits);
    return create(format);
  }

  /**
   * Creates a TLcdGeorefFormat with the given format String.
   *
   * @param aGeorefFormat a format String describing the format.
   * @return a newly created TLcdGeorefFormat.
   */
  public static TLcdGeorefFormat create(String aGeorefFormat) {
    // Both zone codes are required. X and Y may be absent, in which case parsing fills them with
    // zeros.
    if (!aGeorefFormat.contains("D")) {
      throw new IllegalArgumentException("Georef format String should contain 'D'");
    }
    if (!aGeorefFormat.contains("d")) {
      throw new IllegalArgumentException("Georef format String should contain 'd'");
    }
    TLinGeorefFormatUtil.checkValidFormat(aGeorefFormat, false);
    return new TLcdGeorefFormat(aGeorefFormat);
  }


  /**
   * Separators equal to '\0' are left out entirely. The count written after X and Y is 2 to 6,
   * always a single character, which is exactly what parseObject reads back.
   */
  private static String buildFormatString(char aZoneSeparator, char aCoordinateSeparator, int aNumberOfDigits) {
    // A letter or digit separator could be confused with a pattern code, a digit count, or the
    // zone letters and coordinate digits met while parsing.
    if (Character.isDigit(aZoneSeparator) || Character.isLetter(aZoneSeparator)) {
      throw new IllegalArgumentException("Zone separator '" + aZoneSeparator + "' should not be a digit or letter.");
    }
    if (Character.isDigit(aCoordinateSeparator) || Character.isLetter(aCoordinateSeparator)) {
      throw new IllegalArgumentException("Coordinate separator '" + aCoordinateSeparator + "' should not be a digit or letter.");
    }
    if (aNumberOfDigits < 0 || aNumberOfDigits > 4) {
      throw new IllegalArgumentException("Number of digits should lie in the [0, 4] interval, but is " + aNumberOfDigits);
    }
    StringBuilder builder = new StringBuilder();
    builder.append("D");
    if (aZoneSeparator != '\0') {
      builder.append(aZoneSeparator);
    }
    builder.append("d");
    if (aCoordinateSeparator != '\0') {
      builder.append(aCoordinateSeparator);
    }
    builder.append("X");
    // The written count includes the 2 minimal digits, so 4 extra digits gives "X6".
    builder.append(aNumberOfDigits + 2);
    if (aCoordinateSeparator != '\0') {
      builder.append(aCoordinateSeparator);
    }
    builder.append("Y");
    builder.append(aNumberOfDigits + 2);
    return builder.toString();
  }


  /**
   * Creates a new TLcdGeorefFormat with the given format String.
   *
   * @param aGeorefFormatString a format String displaying the expected format.
   */
  private TLcdGeorefFormat(String aGeorefFormatString) {
    georefFormat = aGeorefFormatString;
  }

  // Implementations for Format.

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBufferToAppendTo, FieldPosition pos) {
    if (aObject instanceof ILcdPoint) {
      ILcdPoint point = (ILcdPoint) aObject;
      appendGeoref(point, aStringBufferToAppendTo);
      return aStringBufferToAppendTo;
    } else {
      throw new IllegalArgumentException("TLcyGeorefFormat: format: object[" + aObject + "] is not a ILcdPoint");
    }
  }

  private void appendGeoref(ILcdPoint aPoint, StringBuffer aToAppendToSFCT) {
    double lon = aPoint.getX();
    double lat = aPoint.getY();
    // The georef is always built with the same fixed argument. Only the pattern, through
    // reformatString, shapes the text that is appended.
    String georef = TLcdGeorefUtil.lonLat2Georef(lon, lat, 4);
    String formattedString = TLinGeorefFormatUtil.reformatString(georefFormat, georef);
    aToAppendToSFCT.append(formattedString);
  }

  /**
   * Walks the pattern and the source in step, starting at pos. On success pos moves past the
   * consumed text and the error index stays -1. On failure the error index is set and null is
   * returned. Text after the last pattern element is not examined.
   */
  @Override
  public Object parseObject(String source, ParsePosition pos) {
    // An empty source, or a start outside it, fails at once with the error index at the start.
    if (pos.getIndex() < 0 || pos.getIndex() >= source.length()) {
      pos.setErrorIndex(pos.getIndex());
      return null;
    }
    // Each holds the text matched for its pattern code and stays null when the pattern lacks that
    // code.
    String ch15 = null;
    String ch1 = null;
    String chx = null;
    String chy = null;
    int formatIndex = 0;
    while (formatIndex < georefFormat.length()) {
      char formatChar = georefFormat.charAt(formatIndex);
      if (formatChar == TLinGeorefFormatUtil.CH15) {
        // A zone code needs two characters, both upper case. The error index points at the end of
        // the source or at the offending letter.
        if (pos.getIndex() + 2 > source.length()) {
          pos.setErrorIndex(source.length());
          break;
        }
        ch15 = source.substring(pos.getIndex(), pos.getIndex() + 2);
        if (!Character.isUpperCase(ch15.charAt(0))) {
          // Invalid character..
          pos.setErrorIndex(pos.getIndex());
          break;
        }
        if (!Character.isUpperCase(ch15.charAt(1))) {
          // Invalid character..
          pos.setErrorIndex(pos.getIndex() + 1);
          break;
        }

        // The pattern moves one character, the source two.
        ++formatIndex;
        pos.setIndex(pos.getIndex() + 2);
      } else if (formatChar == TLinGeorefFormatUtil.CH1) {
        if (pos.getIndex() + 2 > source.length()) {
          pos.setErrorIndex(source.length());
          break;
        }
        ch1 = source.substring(pos.getIndex(), pos.getIndex() + 2);
        if (!Character.isUpperCase(ch1.charAt(0))) {
          // Invalid character..
          pos.setErrorIndex(pos.getIndex());
          break;
        }
        if (!Character.isUpperCase(ch1.charAt(1))) {
          // Invalid character..
          pos.setErrorIndex(pos.getIndex() + 1);
          break;
        }
        ++formatIndex;
        pos.setIndex(pos.getIndex() + 2);
      } else if (formatChar == TLinGeorefFormatUtil.CHX) {
        // Find the expected number of digits.
        String nextC = georefFormat.substring(formatIndex + 1, formatIndex + 2);
        // Only the single character after the code is read as the count, so the count is 0 to 9.
        int numberOfDigits = Integer.parseInt(nextC);
        if (pos.getIndex() + numberOfDigits > source.length()) {
          pos.setErrorIndex(source.length());
          break;
        }
        chx = source.substring(pos.getIndex(), pos.getIndex() + numberOfDigits);
        boolean valid = true;
        int i = 0;
        for (; i < chx.length(); i++) {
          if (!Character.isDigit(chx.charAt(i))) {
            valid = false;
          }
        }
        if (!valid) {
          pos.setErrorIndex(pos.getIndex() + i);
          break;
        }
        // Right-pad to six digits, so "1234" becomes "123400". A six-digit field is kept as is.
        if (numberOfDigits < 6) {
          chx += ZERO_DIGITS.substring(0, 6 - numberOfDigits);
        }
        // Skip both the code and its digit count.
        formatIndex += 2;
        pos.setIndex(pos.getIndex() + numberOfDigits);
      } else if (formatChar == TLinGeorefFormatUtil.CHY) {
        // Find the expected number of digits.
        String nextC = georefFormat.substring(formatIndex + 1, formatIndex + 2);
        int numberOfDigits = Integer.parseInt(nextC);
        if (pos.getIndex() + numberOfDigits > source.length()) {
          pos.setErrorIndex(source.length());
          break;
        }
        chy = source.substring(pos.getIndex(), pos.getIndex() + numberOfDigits);
        boolean valid = true;
        int i = 0;
        for (; i < chy.length(); i++) {
          if (!Character.isDigit(chy.charAt(i))) {
            valid = false;
          }
        }
        if (!valid) {
          pos.setErrorIndex(pos.getIndex() + i);
          break;
        }
        if (numberOfDigits < 6) {
          chy += ZERO_DIGITS.substring(0, 6 - numberOfDigits);
        }
        formatIndex += 2;
        pos.setIndex(pos.getIndex() + numberOfDigits);
      } else {
        // Check to see if the next part of the source contains some padding.
        // This is a character from the georef which is not part of the DdXY coordinates.
        if (pos.getIndex() >= source.length()) {
          // Once the source is used up, remaining literals are skipped, so a missing trailing
          // separator is accepted. A later field code still fails at the end of the source.
          ++formatIndex;
          continue;
        }
        char separator = source.charAt(pos.getIndex());
        // A literal must match the source character exactly.
        if (separator != formatChar) {
          pos.setErrorIndex(pos.getIndex());
          break;
        }
        ++formatIndex;
        pos.setIndex(pos.getIndex() + 1);
      }
    }
    // ParsePosition starts with error index -1, so any other value here means a step above failed.
    if (pos.getErrorIndex() != -1) {
      return null;
    }
    // A pattern without X or Y yields six zeros for that coordinate.
    if (chx == null) {
      chx = ZERO_DIGITS;
    }
    if (chy == null) {
      chy = ZERO_DIGITS;
    }
    // Two zone codes and two six-digit coordinates: 2 + 2 + 6 + 6 = 16 characters.
    String georefString = ch15 + ch1 + chx + chy;
    try {
      return TLcdGeorefUtil.georef2LonLat(georefString);
    } catch (ParseException pe) {
      // A conversion failure has no finer location, so the error points just past the consumed
      // text.
      pos.setErrorIndex(pos.getIndex());
      return null;
    }
  }

  // Implementations for ILcdParser

  @Override
  public Object parse(String aString) throws IllegalArgumentException {
    ParsePosition pos = new ParsePosition(0);
    Object result = parseObject(aString, pos);
    // Failure surfaces as IllegalArgumentException carrying the error position. Trailing text
    // after the pattern does not cause one.
    if (pos.getErrorIndex() != -1) {
      throw new IllegalArgumentException("Failed to parse georef String '" + aString + "' at position " + pos.getErrorIndex());
    }
    return result;
  }
}
