package com.luciad.text.mgrs;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSFormatUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ILcdParser;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.map.TLcdUPSUtil;
import com.luciad.view.map.TLcdUTMUtil;
import com.luciad.view.map.TLcdUpsMgrsUtil;
import com.luciad.view.map.TLcdUtmMgrsUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Objects;

/**
 * <p>This formatter can format to and parse from the Military Grid Reference System (MGRS).</p>
 *
 * <p>The MGRS is a coordinate system based on the Universal Transverse Mercator (UTM) coordinate
 * system and the Universal Polar Stereographic (UPS) coordinate system.</p>
 *
 * <p>Additionally, this formatter can also format to plain UTM/UPS coordinates, consisting only of
 * the grid zone designation and easting/northing values. Points with a latitude between -80 and 84
 * degrees are handled as UTM coordinates, the other points as UPS coordinates.</p>
 *
 * <p>Moreover, this formatter allows multiple precision levels, namely grid zones only, precision
 * of 1000km, 100km, 10km, 1km, 100m, 10m and 1m. It also allows a coordinate separator between the
 * easting and the northing and a zone separator after the grid zone designation.
 * <br>
 *
 * @see TLcdUtmMgrsUtil
 * @see TLcdUpsMgrsUtil
 */
public class TLcdMGRSFormat extends Format implements ILcdFormatter, ILcdParser {

  public enum FormatType {
    MGRS, UTM_UPS
  }

  public enum FormatPrecision {
    PRECISION_1M, PRECISION_10M, PRECISION_100M, PRECISION_1KM, PRECISION_10KM, PRECISION_100KM, PRECISION_1000KM, PRECISION_GRID_ZONE
  }

  /**
   * The ellipsoid used when no ellipsoid is given.
   */
  private static final ILcdEllipsoid defaultEllipsoid = new TLcdEllipsoid();

  private static final char GRID_DESIGNATOR = 'G';
  private static final char HUNDRED_KM_DESIGNATOR = 'S';
  private static final char NORTHING_DESIGNATOR = 'N';
  private static final char EASTING_DESIGNATOR = 'E';


  private final TLcdUtmMgrsUtil utmMgrsUtil;
  private final TLcdUpsMgrsUtil upsMgrsUtil;
  private final TLcdUTMUtil utmUtil;
  private final TLcdUPSUtil upsUtil;

  private FormatPrecision precision = FormatPrecision.PRECISION_1M;
  private FormatType formatType = FormatType.MGRS;

  /**
   * Creates a new MGRS format object with the default ellipsoid.
   */
  public TLcdMGRSFormat() {
    this(defaultEllipsoid);
  }

  /**
   * Creates a new MGRS format object based on a pattern. The pattern contains a grid designator,
   * optionally a hundred km designator (for MGRS), and optionally both an easting and a northing
   * designator, each optionally followed by a number of digits.
   *
   * @param pattern the pattern
   */
  public TLcdMGRSFormat(String pattern) {
    this(defaultEllipsoid);
    // Upper-casing lets lowercase designators match. The separator characters read later are
    // upper-cased too.
    pattern = pattern.toUpperCase();

    int gridIndex = pattern.indexOf(GRID_DESIGNATOR);
    int hundredKmIndex = pattern.indexOf(HUNDRED_KM_DESIGNATOR);
    if (hundredKmIndex != -1) {
      setFormatType(FormatType.MGRS);
      // MGRS without digit designators defaults to 100 km, the coarsest precision MGRS accepts.
      setPrecision(FormatPrecision.PRECISION_100KM);
      // Only the character directly before S becomes the zone separator, and only when S does not
      // follow G immediately. In "G SE5N5" that is ' '.
      if (gridIndex + 1 != hundredKmIndex) {
        setZoneSeparator(pattern.charAt(hundredKmIndex - 1));
      }
    } else {
      setFormatType(FormatType.UTM_UPS);
      setPrecision(FormatPrecision.PRECISION_GRID_ZONE);
    }

    int northingPos = pattern.indexOf(NORTHING_DESIGNATOR);
    int eastingPos = pattern.indexOf(EASTING_DESIGNATOR);

    // Exactly one of the two designators is rejected. Both being absent is allowed and leaves only
    // the zone part.
    if (northingPos == -1 && eastingPos != -1
        || eastingPos == -1 && northingPos != -1){
      throw new IllegalArgumentException("Both easting and northing should be specified in pattern " + pattern);
    } else if (northingPos < eastingPos){
      throw new IllegalArgumentException("MGRS coordinates should have easting before northing in pattern " + pattern);
    } else if (eastingPos > northingPos + 2){
      throw new IllegalArgumentException("MGRS coordinates only support 1 separator character between easting and northing in pattern " + pattern);
    }

    if (eastingPos != -1) {

      // Only the single character after each designator is read, so a precision digit is always 0
      // to 9 and a second digit is ignored.
      boolean isNorthingPrecision = northingPos < pattern.length() - 1 && TLinStringUtil.isNumericString(pattern.substring(northingPos + 1, northingPos + 2));
      boolean isEastingPrecision = eastingPos < pattern.length() - 1 && TLinStringUtil.isNumericString(pattern.substring(eastingPos + 1, eastingPos + 2));

      if(isEastingPrecision){
        int precision = Integer.parseInt(pattern.substring(eastingPos + 1, eastingPos + 2));
        setPrecision(TLinMGRSFormatUtil.numberOfDigits2Precision(precision, getFormatType()));
      } else {
        // A pattern with E and N but no digits means full 1 m precision. Without E and N, the
        // precision stays at the 100 km or grid zone default set above.
        setPrecision(FormatPrecision.PRECISION_1M);
      }

      if (isNorthingPrecision) {
        int precision = Integer.parseInt(pattern.substring(northingPos + 1, northingPos + 2));
        // A northing digit overrides the precision set from the easting digit. When only E has a
        // digit, that digit decides the precision.
        setPrecision(TLinMGRSFormatUtil.numberOfDigits2Precision(precision, getFormatType()));

        // The character just before N is taken as the coordinate separator only when something
        // lies between E, or its digit, and N. For example, in "G S E5 N5", E is at 4 and N at 7,
        // and 4 + 2 < 7, so ' ' becomes the separator.
        if ((eastingPos + (isEastingPrecision ? 2 : 1)) < northingPos) {
          setCoordinateSeparator(pattern.charAt(northingPos - 1));
        }
      }
    }
  }

  /**
   * Returns the pattern that is used by this format instance.
   * @return the pattern that is used by this format instance.
   */
  public String getPattern() {
    StringBuilder builder = new StringBuilder();
    builder.append(GRID_DESIGNATOR);

    // A char value of 0 means no separator, so it is left out of the pattern.
    String zoneSeparator = utmMgrsUtil.getZoneSeparator() == 0 ? "" : String.valueOf(utmMgrsUtil.getZoneSeparator());
    String coordinateSeparator = utmMgrsUtil.getUTMCoordinateSeparator() == 0 ? "" : String.valueOf(utmMgrsUtil.getUTMCoordinateSeparator());

    if (formatType == FormatType.MGRS) {
      builder.append(zoneSeparator).append(HUNDRED_KM_DESIGNATOR);
    }
    int precision = TLinMGRSFormatUtil.precision2NumberOfDigits(this.precision, formatType);
    // Grid-zone-only precision has no digits, so the easting and northing parts are omitted. With
    // 5 digits and space separators, the result reads "G S E5 N5".
    if (precision > 0) {
      builder.append(coordinateSeparator);
      builder.append(EASTING_DESIGNATOR).append(precision);
      builder.append(coordinateSeparator);
      builder.append(NORTHING_DESIGNATOR).append(precision);
    }
    return builder.toString();
  }

  /**
   * Creates a new MGRSFormat object with the given ellipsoid.
   *
   * @param aEllipsoid the ellipsoid to use for UTM and UPS coordinate calculations.
   */
  public TLcdMGRSFormat(ILcdEllipsoid aEllipsoid) {
    // All four utilities share the one ellipsoid, so UTM, UPS and both MGRS forms convert
    // consistently.
    utmMgrsUtil = new TLcdUtmMgrsUtil(aEllipsoid);
    upsMgrsUtil = new TLcdUpsMgrsUtil(aEllipsoid);

    utmUtil = new TLcdUTMUtil(aEllipsoid);
    utmUtil.setNumberOfDigits(7);
    // A separator of char 0 means none, which is the same convention getPattern uses.
    utmUtil.setUTMCoordinateSeparator((char) 0);

    upsUtil = new TLcdUPSUtil(aEllipsoid);
    utmUtil.setNumberOfDigits(7);
    upsUtil.setUPSCoordinateSeparator((char) 0);
  }

  /**
   * Returns the MGRS format type.
   *
   * @return The MGRS format type.
   */
  public FormatType getFormatType() {
    return formatType;
  }

  /**
   * Sets the MGRS format type.
   *
   * @param formatType The format type to be used in this MGRSFormat instance.
   */
  public void setFormatType(FormatType formatType) {
    this.formatType = formatType;
  }

  /**
   * Returns the coordinate separator that is used to separate the northing from the easting. This
   * can also be used to format into the military mgrs grid format.
   * For example: 24WTV 60793 07256,
   * when the coordinate separator is a space.
   *
   * @return the coordinate separator used
   */
  public char getCoordinateSeparator() {
    return utmMgrsUtil.getUTMCoordinateSeparator();
  }

  /**
   * Sets the coordinate separator that is used to separate the northing from the easting. This can
   * also be used to format into the military mgrs grid format.
   * For example: 24WTV 60793 07256,
   * when the coordinate separator is a space.
   *
   * @param coordinateSeparator the Coordinate separator to be used.
   */
  public void setCoordinateSeparator(char coordinateSeparator) {
    // All four utilities must carry the same separator. The getters read from different ones, and
    // isSeparator relies on them agreeing.
    utmMgrsUtil.setUTMCoordinateSeparator(coordinateSeparator);
    upsMgrsUtil.setUPSCoordinateSeparator(coordinateSeparator);
    utmUtil.setUTMCoordinateSeparator(coordinateSeparator);
    upsUtil.setUPSCoordinateSeparator(coordinateSeparator);
  }

  /**
   * Returns the zone separator that is used to separate the prefix from the mgrs grid coordinate.
   * This can also be used to format into the military mgrs grid format.
   * For example: 24W VV 60793 07256,
   * when the separators are spaces.
   *
   * @return The zone separator.
   */
  public char getZoneSeparator() {
    return upsMgrsUtil.getZoneSeparator();
  }

  /**
   * Sets the zone separator that is used to separate the prefix from the mgrs grid coordinate.
   * This can also be used to format into the military mgrs grid format.
   * For example: 24W VV 60793 07256,
   * when the separators are spaces.
   *
   * @param zoneSeparator the Zone separator to be used.
   */
  public void setZoneSeparator(char zoneSeparator) {
    // Both MGRS utilities are kept in step because getZoneSeparator reads upsMgrsUtil while
    // getPattern reads utmMgrsUtil.
    utmMgrsUtil.setZoneSeparator(zoneSeparator);
    upsMgrsUtil.setZoneSeparator(zoneSeparator);
  }

  @Deprecated
  public int getNumberOfDigits() {
    return TLinMGRSFormatUtil.precision2NumberOfDigits(getPrecision(), getFormatType());
  }

  @Deprecated
  public void setNumberOfDigits(int numberOfDigits) {
    setPrecision(TLinMGRSFormatUtil.numberOfDigits2Precision(numberOfDigits, getFormatType()));
  }

  public FormatPrecision getPrecision() {
    return precision;
  }

  /**
   * Sets the precision up to which the coordinates are given. The higher the precision, the more
   * accurately the location is identified.
   *
   * @param newPrecision the precision that should be used.
   * @throws IllegalArgumentException when trying to set a precision of 1000KM or grid zone to create MGRS coordinates.
   */
  public void setPrecision(FormatPrecision newPrecision) throws IllegalArgumentException {
    // The check uses the current formatType, so setFormatType has to come before setPrecision, as
    // the pattern constructor does. Changing the type afterwards does not recheck the stored
    // precision.
    if (formatType == FormatType.MGRS) {
      if (newPrecision == FormatPrecision.PRECISION_1000KM || newPrecision == FormatPrecision.PRECISION_GRID_ZONE) {
        throw new IllegalArgumentException("Precision of 1000KM and PRECISION_GRID_ZONE cannot be used to format MGRS coordinates");
      }
    } else {
      // Only in UTM_UPS mode is the digit count pushed into utmUtil and upsUtil, because
      // lonLat2Utm and lonLat2Ups take no digit argument. In MGRS mode, formatPoint passes the
      // digit count on every call instead.
      utmUtil.setNumberOfDigits(TLinMGRSFormatUtil.precision2NumberOfDigits(newPrecision, formatType));
      upsUtil.setNumberOfDigits(TLinMGRSFormatUtil.precision2NumberOfDigits(newPrecision, formatType));
    }
    this.precision = newPrecision;
  }

  /**
   * Parses the given <code>aStringToParse</code> to a point.
   *
   * @param aStringToParse String to be parsed to a <code>TLcdLonLatPoint</code>
   * @param aPointToParseTo Point to populate with the parsed String
   * @throws ParseException when the given <code>aStringToParse</code> can't be parsed.
   */
  void parseToPoint(String aStringToParse, ILcd2DEditablePoint aPointToParseTo) throws ParseException {
    // The branch follows formatType, not the input. An MGRS string parsed in UTM_UPS mode goes to
    // the plain UTM and UPS parsers.
    if (formatType == FormatType.MGRS) {
      if (isUpsZone(aStringToParse)) {
        upsMgrsUtil.upsMgrs2LonLat(aStringToParse, aPointToParseTo);
      } else {
        // The UTM parser returns a new point whose coordinates are copied into the caller's point.
        // The UPS variant above fills the caller's point directly.
        ILcd2DEditablePoint point = utmMgrsUtil.utmMgrs2LonLat(aStringToParse);
        aPointToParseTo.move2D(point);
      }
    } else {
      if (isUpsZone(aStringToParse)){
        upsUtil.ups2LonLat(aStringToParse, aPointToParseTo);
      } else {
        utmUtil.utm2LonLat(aStringToParse, aPointToParseTo);
      }
    }
  }

  private boolean isUpsZone(String aGridZone) {
    // Only the first character decides, and it is tested against the four UPS zone letters. An
    // empty string goes to the UTM path.
    return aGridZone.length() != 0 && isUpsLetter(aGridZone.charAt(0));
  }

  private boolean isUpsLetter(char aLetter) {
    return aLetter == 'Y'
                   || aLetter == 'Z'
                   || aLetter == 'A'
                   || aLetter == 'B';
  }

  /**
   * Returns the MGRS coordinate in a <code>String</code> representing the given <code>aLonLatPoint</code>.
   *
   * @param aLonLatPoint <code>TLcdLonLatPoint</code> to be converted to a MGRS String
   * @return A String containing the mgrs coordinate.
   * @throws TLcdOutOfBoundsException when the given <code>aLonLatPoint</code> is out of valid bounds to be formatted.
   */
  String formatPoint(ILcdPoint aLonLatPoint) throws TLcdOutOfBoundsException {
    if (formatType == FormatType.MGRS) {
      if (isUtmLatitude(aLonLatPoint)) {
        return utmMgrsUtil.lonLat2UtmMgrs(aLonLatPoint, TLinMGRSFormatUtil.precision2NumberOfDigits(precision, formatType));
      } else {
        return upsMgrsUtil.lonLat2UpsMgrs(aLonLatPoint, TLinMGRSFormatUtil.precision2NumberOfDigits(precision, formatType));
      }
    } else {
      if (isUtmLatitude(aLonLatPoint)) {
        return utmUtil.lonLat2Utm(aLonLatPoint);
      } else {
        return upsUtil.lonLat2Ups(aLonLatPoint);
      }
    }
  }

  private boolean isUtmLatitude(ILcdPoint aLonLatPoint) {
    // The bounds are strict: a latitude of exactly 84 or -80 is formatted as UPS.
    return aLonLatPoint.getY() < 84 && aLonLatPoint.getY() > -80;
  }

  /**
   * Formats the given <code>anObject</code> object.
   *
   * @param anObject object to be formatted as String
   * @param aStringBuffer StringBuffer to append the formatted Object to.
   * @param aFieldPosition not used by this method.
   * @return StringBuffer containing the given <code>anObject</code> in a well formatted String.
   * @throws RuntimeException when the given <code>anObject</code> is not an ILcdPoint, or it is not within the valid range.
   */
  @Override
  public StringBuffer format(Object anObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    Objects.requireNonNull(anObject, "Object to format should not be null");
    Objects.requireNonNull(aStringBuffer, "String buffer to append to should not be null");

    if (anObject instanceof ILcdPoint) {
      try {
        aStringBuffer.append(formatPoint((ILcdPoint) anObject));
        return aStringBuffer;
      } catch (TLcdOutOfBoundsException e) {
        // Format.format cannot throw checked exceptions, so an out-of-bounds point is rethrown
        // unchecked.
        throw new RuntimeException(e);
      }
    } else {
      throw new IllegalArgumentException("MGRS format: object[" + anObject + "] is not an ILcdPoint");
    }
  }

  /**
   * Parses the given <code>aStringToParse</code> to a point within the given parse position.
   *
   * @param aStringToParse String to parse to a point
   * @param aParsePosition ParsePosition to parse the String within.
   * @return Point containing the coordinate as described in the given <code>aStringToParse</code>
   */
  @Override
  public Object parseObject(String aStringToParse, ParsePosition aParsePosition) {
    Objects.requireNonNull(aStringToParse, "String to parse should not be null");
    Objects.requireNonNull(aParsePosition, "Parse position should not be null");
    int start_index = aParsePosition.getIndex();
    // Following the java.text.Format contract, failure returns null with the error index set and
    // the parse index unchanged.
    if (start_index < 0 || start_index >= aStringToParse.length()) {
      aParsePosition.setErrorIndex(start_index);
      return null;
    }

    // scan the string to determine the expected length.
    int expected_length = expectedLength(aStringToParse, start_index);

    if (expected_length < 0) {
      aParsePosition.setErrorIndex(start_index);
      return null;
    }

    if (start_index + expected_length > aStringToParse.length()) {
      // we are too close to the end of the string to have space for a complete expression
      aParsePosition.setErrorIndex(start_index);
      return null;
    }

    String input_string = aStringToParse.substring(start_index, start_index + expected_length);

    try {
      ILcd2DEditablePoint point = new TLcdLonLatPoint();
      parseToPoint(input_string, point);
      // The index advances only by the consumed substring, so text after the coordinate stays for
      // the caller.
      aParsePosition.setIndex(aParsePosition.getIndex() + input_string.length());
      return point;
    } catch (ParseException ex) {
      aParsePosition.setErrorIndex(ex.getErrorOffset());
      return null;
    }
  }

  private int expectedLength(String aString, int aCurrentIndex) {
    char firstChar = aString.charAt(aCurrentIndex);
    if (formatType == FormatType.MGRS) {
      if (isUpsLetter(firstChar)) {
        return mgrsLength(aString, aCurrentIndex);
      } else if (Character.isDigit(firstChar)) {
        return mgrsLengthFromDigit(aString, aCurrentIndex);
      } else {
        // Any other first character gives length 0, so an empty substring is handed to the parser.
        return 0;
      }
    } else {
      if (isUpsLetter(firstChar)) {
        return upsLength(aString, aCurrentIndex);
      } else if (Character.isDigit(firstChar)) {
        return utmLengthFromDigit(aString, aCurrentIndex);
      } else {
        return 0;
      }
    }
  }

  /**
   * Helper function to scan over "DDD_SSS_DDD_SSS", where D is a digit and S is a place holder for a separator, if present.
   * Using the maximum digit count if needed.
   *
   * @param aString string to scan
   * @param aIndex current index in the string
   * @param aMaxDigitCount the max amount of digits that needs to be scanned
   * @return the length of the result already scanned.
   */
  private int scanDigitsAndSeparators(String aString, int aIndex, int aMaxDigitCount) {
    int usedSeperators = 0;
    int usedDigits = 0;
    for (int i = aIndex; i < aString.length() && usedDigits != aMaxDigitCount && i < aString.length(); ++i) {
      char c = aString.charAt(i);
      if (Character.isDigit(c)) {
        usedDigits++;
      } else if (isSeparator(c) && !(usedSeperators == 2)) {
        usedSeperators++;
      } else {
        break;
      }
    }
    // An odd digit count is trimmed by one so that easting and northing keep equal widths, and the
    // separator count is unaffected. For example, "1234567" scans as 6 digits, not 7. A count of
    // 13 is the one odd count kept as is.
    if (usedDigits % 2 == 1 && usedDigits != 13) {
      // keep an even digit count, unless it is 13
      usedDigits--;
    }
    return usedDigits + usedSeperators;
  }

  /**
   * The returned length can exceed what remains of the string. The bounds check in parseObject
   * catches that case.
   */
  private int mgrsLength(String aString, int aIndex) {
    // ZZX_DDD_SSS_DDD_SSS_DDD
    // The first character is a UPS letter and the zone prefix is three
    // characters long, so the scan starts at the 4th character.
    int mgrsLength = 3;
    int index = aIndex + 3;
    if (index >= aString.length()) {
      return mgrsLength;
    }
    // At most 10 digits are scanned here, five each for easting and northing, the finest MGRS
    // precision.
    mgrsLength += scanDigitsAndSeparators(aString, index, 10);
    return mgrsLength;
  }

  private int upsLength(String aString, int aIndex) {
    // Z_DDD_SSS_DDD_SSS_DDD
    // We have already tested that the first character of the string
    // is a UPS letter, so the scan starts at the 2nd character.
    int upsLength = 1;
    int index = aIndex + 1;
    if (index >= aString.length()) {
      return upsLength;
    }
    // 14 digits is seven each for easting and northing, matching the seven digits per coordinate
    // set on the UTM and UPS utilities in the constructor.
    upsLength += scanDigitsAndSeparators(aString, index, 14);
    return upsLength;
  }

  private int mgrsLengthFromDigit(String aString, int aIndex) {
    // DD_SSS_DDD_SSS_DDD
    // We have already tested that the first character of the string
    // is a valid digit.
    int mgrsLength = 1;
    int index = aIndex + 1;
    if (index >= aString.length()) {
      return mgrsLength;
    }
    // test for second digit
    // if it is present, the length increases by 1
    boolean hasSecondDigit = Character.isDigit(aString.charAt(index));
    mgrsLength += hasSecondDigit ? 1 : 0;
    if (hasSecondDigit) {
      index++;
    }
    if (index >= aString.length()) {
      return mgrsLength;
    }
    // skip separators, increasing the length by 1 for each.
    while (isSeparator(aString.charAt(index))) {
      mgrsLength++;
      index++;
      if (index >= aString.length()) {
        return mgrsLength;
      }
    }
    // latitude band letter
    mgrsLength++;
    index++;
    // skip separators, increasing the length by 1 for each.

    if (index >= aString.length()) {
      return mgrsLength;
    }
    while (isSeparator(aString.charAt(index))) {
      mgrsLength++;
      index++;
      if (index >= aString.length()) {
        return mgrsLength;
      }
    }

    // the two letters of the 100km square
    mgrsLength += 2;
    // The two square letters are counted without being checked. The length may then run past the
    // end of the string, which parseObject rejects before taking a substring.
    index += 2;

    mgrsLength += scanDigitsAndSeparators(aString, index, 10);
    return mgrsLength;
  }

  private int utmLengthFromDigit(String aString, int aIndex) {
    // DD_SSS_DDD_SSS_DDD
    // We have already tested that the first character of the string
    // is a valid digit.
    int utmLength = 1;
    int index = aIndex + 1;
    if (index >= aString.length()) {
      return utmLength;
    }
    // test for second digit
    // if it is present, the length increases by 1
    boolean hasSecondDigit = Character.isDigit(aString.charAt(index));
    utmLength += hasSecondDigit ? 1 : 0;
    if (hasSecondDigit) {
      index++;
    }
    if (index >= aString.length()) {
      return utmLength;
    }
    // skip separators, increasing the length by 1 for each.
    while (isSeparator(aString.charAt(index))) {
      utmLength++;
      index++;
      if (index >= aString.length()) {
        return utmLength;
      }
    }
    // latitude band letter
    utmLength++;
    index++;
    utmLength += scanDigitsAndSeparators(aString, index, 14);
    return utmLength;
  }

  /**
   * Returns whether character <code>c</code> is a separator character.
   *
   * @param c character to test
   * @return true if the given character <code>c</code> is a separator character; false otherwise.
   */
  private boolean isSeparator(char c) {
    // Both separators are accepted anywhere during the length scan, so their roles are not told
    // apart there.
    return c == getCoordinateSeparator() || c == getZoneSeparator();
  }

  @Override
  public Object parse(String s) throws IllegalArgumentException {
    Objects.requireNonNull(s, "String to parse should not be null");
    try {
      ILcd2DEditablePoint point = new TLcdLonLatPoint();
      parseToPoint(s, point);
      return point;
    } catch (ParseException e) {
      throw new IllegalArgumentException("Parsing '" + s + "' failed", e);
    }
  }
}
