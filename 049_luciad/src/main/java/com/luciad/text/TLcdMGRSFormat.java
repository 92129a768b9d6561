package com.luciad.text;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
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

/**
 * Formats ILcdPoints into an MGRS/UTM/UPS String. When parsing, TLcdMGRSFormat returns an {@link ILcdPoint ILcdPoint}.
 * By default the format uses 1m as precision. The format can be configured to use other precision levels, and also to
 * return a UTM or UPS reference rather than an MGRS reference.
 * <p/>
 * Points with a latitude between -80 and 84 degrees (exclusive) are formatted using UTM (or UTM based MGRS),
 * other points are formatted using UPS (or UPS based MGRS).
 */
public class TLcdMGRSFormat extends Format implements ILcdFormatter, ILcdParser {

  /**
   * The FormatType enumeration for TLcdMGRSFormat.
   */
  public enum FormatType {
    /**
     * This format type refers to the Military Grid Reference System; MGRS.
     */
    MGRS,
    /**
     * This format type refers to the traditional Universal Polar Stereographic (UPS) or
     * Universal Transverse Mercator (UTM) format.
     */
    UTM_UPS
  }

  /**
   * The FormatPrecision enumeration for TLcdMGRSFormat.
   * <p/>
   * Be aware that some FormatPrecision modes are not valid with some FormatType modes.
   * In case the FormatType mode is set to <code>FormatType.MGRS</code>, the FormatPrecision modes
   * <code>FormatPrecision.PRECISION_1000KM</code> and <code>FormatPrecision.PRECISION_GRID_ZONE</code>
   * are not valid.
   *
   * @see FormatType
   */
  public enum FormatPrecision {
    /**
     * Format precision where the resulting coordinates should be accurate to 1m.
     * <p/>
     * This mode is valid to format either MGRS coordinates or traditional UTM/UPS coordinates.
     *
     * @see TLcdMGRSFormat.FormatType
     */
    PRECISION_1M,
    /**
     * Format precision where the resulting coordinates should be accurate to 10m.
     * <p/>
     * This mode is valid to format either MGRS coordinates or traditional UTM/UPS coordinates.
     *
     * @see TLcdMGRSFormat.FormatType
     */
    PRECISION_10M,
    /**
     * Format precision where the resulting coordinates should be accurate to 100m.
     * <p/>
     * This mode is valid to format either MGRS coordinates or traditional UTM/UPS coordinates.
     *
     * @see TLcdMGRSFormat.FormatType
     */
    PRECISION_100M,
    /**
     * Format precision where the resulting coordinates should be accurate to 1000m.
     * <p/>
     * This mode is valid to format either MGRS coordinates or traditional UTM/UPS coordinates.
     *
     * @see TLcdMGRSFormat.FormatType
     */
    PRECISION_1KM,
    /**
     * Format precision where the resulting coordinates should be accurate to 10km.
     * <p/>
     * This mode is valid to format either MGRS coordinates or traditional UTM/UPS coordinates.
     *
     * @see TLcdMGRSFormat.FormatType
     */
    PRECISION_10KM,
    /**
     * Format precision where the resulting coordinates should be accurate to 100km.
     * <p/>
     * This mode is valid to format either MGRS coordinates or traditional UTM/UPS coordinates.
     *
     * @see TLcdMGRSFormat.FormatType
     */
    PRECISION_100KM,
    /**
     * Format precision where the resulting coordinates should be accurate to 1000km.
     * <p/>
     * This format precision is not valid with <code>FormatType.MGRS</code>.
     *
     * @see TLcdMGRSFormat.FormatType
     */
    PRECISION_1000KM,
    /**
     * Format precision where only the grid zone is used.
     * <p/>
     * This format precision is not valid with <code>FormatType.MGRS</code>.
     *
     * @see TLcdMGRSFormat.FormatType
     */
    PRECISION_GRID_ZONE,
  }

  /**
   * One ellipsoid instance is shared by every format built with the no-argument constructor.
   */
  private static final ILcdEllipsoid DEFAULT_ELLIPSOID = new TLcdEllipsoid();

  /**
   * The MGRS format type uses these two converters, and UTM_UPS uses the two below. The separator
   * setters keep all four in step.
   */
  private TLcdUtmMgrsUtil utmMgrsUtil;
  private TLcdUpsMgrsUtil upsMgrsUtil;

  private TLcdUTMUtil utmUtil;
  private TLcdUPSUtil upsUtil;

  /**
   * The defaults are MGRS at 1m precision.
   */
  private FormatPrecision precision = FormatPrecision.PRECISION_1M;

  private FormatType formatType = FormatType.MGRS;

  /**
   * Constructs a TLcdMGRSFormat for the default {@link TLcdEllipsoid}
   */
  public TLcdMGRSFormat() {
    this(DEFAULT_ELLIPSOID);
  }

  /**
   * Creates TLcdMGRSFormat with an ellipsoid-based converter.
   *
   * @param aEllipsoid a ellipsoid to use.
   */
  public TLcdMGRSFormat(ILcdEllipsoid aEllipsoid) {
    utmMgrsUtil = new TLcdUtmMgrsUtil(aEllipsoid);
    upsMgrsUtil = new TLcdUpsMgrsUtil(aEllipsoid);

    utmUtil = new TLcdUTMUtil(aEllipsoid);
    // Until setPrecision runs with UTM_UPS, the plain UTM/UPS converters use 7 digits and no
    // coordinate separator.
    utmUtil.setNumberOfDigits(7);
    utmUtil.setUTMCoordinateSeparator('\0');
    upsUtil = new TLcdUPSUtil(aEllipsoid);
    upsUtil.setNumberOfDigits(7);
    upsUtil.setUPSCoordinateSeparator('\0');
  }

  /**
   * Returns the current selected format type.
   *
   * @return the current selected format type.
   */
  public FormatType getFormatType() {
    return formatType;
  }

  /**
   * Sets the current selected format type.
   *
   * @param aFormatType the new selected format type.
   */
  public void setFormatType(FormatType aFormatType) {
    // The stored precision is neither revalidated nor pushed into the UTM/UPS converters here.
    // Call this before setPrecision so the digit count matches the new type.
    formatType = aFormatType;
  }

  /**
   * Returns the current coordinate separator.
   *
   * @return the current coordinate separator.
   */
  public char getCoordinateSeparator() {
    // Reading from one converter is enough because setCoordinateSeparator updates all four.
    return utmMgrsUtil.getUTMCoordinateSeparator();
  }

  /**
   * Sets the current coordinate separator.
   *
   * @param aCoordinateSeparator the new coordinate separator.
   */
  public void setCoordinateSeparator(char aCoordinateSeparator) {
    utmMgrsUtil.setUTMCoordinateSeparator(aCoordinateSeparator);
    upsMgrsUtil.setUPSCoordinateSeparator(aCoordinateSeparator);

    utmUtil.setUTMCoordinateSeparator(aCoordinateSeparator);
    upsUtil.setUPSCoordinateSeparator(aCoordinateSeparator);
  }

  /**
   * Returns the current zone separator.
   *
   * @return the current zone separator.
   */
  public char getZoneSeparator() {
    // Only the MGRS converters carry a zone separator. The plain UTM/UPS output is unaffected by
    // it.
    return upsMgrsUtil.getZoneSeparator();
  }

  /**
   * Sets the current zone separator.
   *
   * @param aZoneSeparator The zone separator.
   */
  public void setZoneSeparator(char aZoneSeparator) {
    utmMgrsUtil.setZoneSeparator(aZoneSeparator);
    upsMgrsUtil.setZoneSeparator(aZoneSeparator);
  }

  /**
   * Return the number of easting and northing digits that will be used in in the MGRS or traditional UTM/UPS format.
   *
   * @return the number of easting and northing digits that will be used in in the MGRS or traditional UTM/UPS format.
   * @deprecated use {@link #getPrecision()} instead.
   */
  @Deprecated
  public int getNumberOfDigits() {
    return TLinMGRSFormatUtil.precision2NumberOfDigits(getPrecision(), getFormatType());
  }

  /**
   * Set the number of easting and northing digits that will be used in the MGRS or traditional UTM/UPS format.
   * <p/>
   * In case the resulting FormatPrecision is not supported with the current FormatType, an IllegalArgumentException will be thrown.
   *
   * @param aNumberOfDigits the number of easting and northing digits that will be used in the MGRS or traditional UTM/UPS format.
   * @throws IllegalArgumentException when the resulting precision is not supported for the current FormatType
   * @deprecated use {@link #setPrecision(FormatPrecision)} instead.
   */
  @Deprecated
  public void setNumberOfDigits(int aNumberOfDigits) {
    // The digit count is translated using the current format type, so the same count can map to
    // different precisions.
    setPrecision(TLinMGRSFormatUtil.numberOfDigits2Precision(aNumberOfDigits, getFormatType()));
  }


  /**
   * Get the FormatPrecision that will be used in the MGRS or traditional UTM/UPS format.
   *
   * @return the FormatPrecision that will be used in the MGRS or traditional UTM/UPS format.
   *
   */
  public FormatPrecision getPrecision() {
    return precision;
  }

  /**
   * Set the FormatPrecision that will be used in the MGRS or traditional UTM/UPS format.
   * <p/>
   * In case the FormatPrecision is not supported with the current FormatType, an IllegalArgumentException will be thrown.
   *
   * @param aPrecision the FormatPrecision that will be used in the MGRS or traditional UTM/UPS format.
   * @throws IllegalArgumentException when aPrecision is not supported for the current FormatType
   */
  public void setPrecision(FormatPrecision aPrecision) throws IllegalArgumentException {
    // MGRS cannot express 1000KM or grid-zone precision. The MGRS converters need no update here
    // because toMgrsString derives the digit count on each call.
    if (formatType == FormatType.MGRS) {
      if (aPrecision == FormatPrecision.PRECISION_1000KM ||
          aPrecision == FormatPrecision.PRECISION_GRID_ZONE) {
        throw new IllegalArgumentException("Precision of 1000KM and PRECISION_GRID_ZONE cannot be used to format MGRS coordinates");
      }
    } else {
      // For UTM_UPS the digit count is fixed into both converters now, since their format methods
      // take no count.
      utmUtil.setNumberOfDigits(TLinMGRSFormatUtil.precision2NumberOfDigits(aPrecision, formatType));
      upsUtil.setNumberOfDigits(TLinMGRSFormatUtil.precision2NumberOfDigits(aPrecision, formatType));
    }

    // Stored only after validation, so a rejected value leaves the previous precision in place.
    this.precision = aPrecision;
  }

  /**
   * The result is written into the given point. The UTM MGRS converter returns a new point, which
   * is copied in with move2D.
   */
  void parseInto(String aString, ILcd2DEditablePoint a2DPointSFCT) throws ParseException {
    if (formatType == FormatType.MGRS) {
      if (isUpsZone(aString)) {
        upsMgrsUtil.upsMgrs2LonLat(aString, a2DPointSFCT);
      } else {
        ILcd2DEditablePoint result = utmMgrsUtil.utmMgrs2LonLat(aString);
        a2DPointSFCT.move2D(result);
      }
    } else {
      if (isUpsZone(aString)) {
        upsUtil.ups2LonLat(aString, a2DPointSFCT);
      } else {
        utmUtil.utm2LonLat(aString, a2DPointSFCT);
      }
    }
  }

  private boolean isUpsZone(String aString) {
    // An empty string goes to the UTM branch, so the UTM converter reports the error.
    return aString.length() != 0 && isUpsZoneLetter(aString.charAt(0));
  }

  /**
   * Returns true if the given character is a UPS zone letter (A, B, Y or Z).
   *
   * @param aCharacter the character.
   * @return true if the given character is a UPS zone letter.
   */
  private boolean isUpsZoneLetter(char aCharacter) {
    return aCharacter == 'Y' || aCharacter == 'Z' || aCharacter == 'A' || aCharacter == 'B';
  }


  /**
   * The latitude alone chooses between UTM and UPS. Longitude plays no part in that choice.
   */
  String toMgrsString(ILcdPoint aLonLatPoint) throws TLcdOutOfBoundsException {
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

  /**
   * Returns true for coordinates that are in the UTM-latitude range.
   *
   * @param aLonLatPoint a lon/lat point.
   * @return true for coordinates that are in the UTM-latitude range.
   */
  private boolean isUtmLatitude(ILcdPoint aLonLatPoint) {
    // Both bounds are exclusive: a latitude of exactly 84 or -80 goes to UPS, while 83.99 stays in
    // UTM.
    return aLonLatPoint.getY() < 84 && aLonLatPoint.getY() > -80;
  }

  // Implementations for Format.

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    if (obj instanceof ILcdPoint) {
      ILcdPoint point = (ILcdPoint) obj;
      try {
        toAppendTo.append(toMgrsString(point));
      } catch (TLcdOutOfBoundsException e) {
        // Format.format cannot throw checked exceptions, so an out-of-bounds point is rethrown
        // unchecked.
        throw new RuntimeException(e);
      }
    } else {
      throw new IllegalArgumentException("MGRS format: object[" + obj + "] is not an ILcdPoint");
    }
    return toAppendTo;
  }

  /**
   * For MGRS only the characters predicted by getExpectedLength are taken from the source, so text
   * after the reference is not consumed.
   */
  @Override
  public Object parseObject(String source, ParsePosition pos) {
    int start_index = pos.getIndex();
    // An empty source, or a start outside it, fails at once with the error index at the start.
    if (start_index < 0 || start_index >= source.length()) {
      pos.setErrorIndex(start_index);
      return null;
    }

    String input_string;
    if (formatType == FormatType.MGRS) {
      // This format allows to parse a String containing other characters than just the MGRS
      // coordinate, so we need to determine the length of the MGRS coordinate in order to
      // correctly extract it from the source String.
      int expected_length = getExpectedLength(source, start_index);
      // If the predicted length runs past the source, parsing fails at the start index without
      // calling a converter.
      if (start_index + expected_length > source.length()) {
        pos.setErrorIndex(start_index);
        return null;
      }
      input_string = source.substring(start_index, start_index + expected_length);

    } else {
      // When the FormatType is not MGRS, we just try to parse the rest of the source, from the start index, as a whole.
      input_string = source.substring(start_index);
    }

    try {
      ILcd2DEditablePoint point = new TLcdLonLatPoint();
      parseInto(input_string, point);
      // Advance past exactly the characters handed to the converter.
      pos.setIndex(pos.getIndex() + input_string.length());
      return point;
    } catch (ParseException exception) {
      pos.setErrorIndex(exception.getErrorOffset());
      return null;
    }

  }

  /**
   * Get the expected length of the MGRS or UTM/UPS string that is being parsed in the source String starting at the given start index.
   * The returned length will depend on the currently selected FormatType and FormatPrecision and the current coordinate separator.
   * <p/>
   * 0 is returned when the precision is not supported by the UTM/UPS format type, or when the source String does not start
   * with a digit or a UPS zone letter at the given index. 1 is returned when the source String ends after a single digit.
   *
   * @param aSource     the source String from which the point should be parsed.
   * @param aStartIndex The index in the source String where we expect the MGRS or UTM/UPS coordinates to start.
   * @return the expected length of the MGRS or UTM/UPS string that is being parsed in the source String starting at the given start index.
   */
  private int getExpectedLength(String aSource, int aStartIndex) {
    // The UTM_UPS branch below treats -1 as a precision that format type can't express.
    int numberOfDigits = TLinMGRSFormatUtil.precision2NumberOfDigits(getPrecision(), getFormatType());

    if (formatType == FormatType.MGRS) {

      // An MGRS string consists of a zone part with letters, followed by the easting and northing digits,
      // optionally separated by the coordinate separator.

      char first_char = aSource.charAt(aStartIndex);

      // UPS zone: three letters followed by the digits
      if (isUpsZoneLetter(first_char)) {
        // Three zone letters, then 2n digits, plus 2 when a coordinate separator sits before each
        // coordinate. For n = 5 with a separator that is 3 + 10 + 2 = 15.
        int length = (2 * (numberOfDigits)) + 3;
        length += getCoordinateSeparator() == '\0' ? 0 : 2;
        return length;
      }
      // Otherwise we have UTM: detect zone length (one digit or two digits)
      else if (Character.isDigit(first_char)) {
        // 2n digits plus three zone letters, plus 2 for separators, plus the 1 or 2 zone digits
        // added below. For n = 5, no separator and a two-digit zone: 10 + 3 + 2 = 15.
        int length = (2 * (numberOfDigits)) + 1 + 2;
        length += getCoordinateSeparator() == '\0' ? 0 : 2;

        // adjust for zone character count: 1 or 2
        if (aStartIndex + 1 >= aSource.length()) {
          // String ends after a single digit
          return 1;
        }
        char second_char = aSource.charAt(aStartIndex + 1);
        // A second digit means a two-digit zone number.
        length += Character.isDigit(second_char) ? 2 : 1;

        return length;
      }

    } else {

      // A UTM/UPS string consists of a zone part, followed by the easting and northing digits,
      // optionally separated by the coordinate separator.

      // Start by checking that the current precision is supported in this no MGRS format type.
      if (numberOfDigits == -1) {
        return 0;
      }

      char first_char = aSource.charAt(aStartIndex);

      // UPS zone: one letter followed by the digits
      if (isUpsZoneLetter(first_char)) {
        int length = (2 * (numberOfDigits)) + 1;
        length += getCoordinateSeparator() == '\0' ? 0 : 2;
        return length;
      }
      // Otherwise we have UTM: detect zone length (one digit or two digits)
      else if (Character.isDigit(first_char)) {
        int length = (2 * (numberOfDigits)) + 1;
        length += getCoordinateSeparator() == '\0' ? 0 : 2;

        // adjust for zone character count: 1 or 2
        if (aStartIndex + 1 >= aSource.length()) {
          // String ends after a single digit
          return 1;
        }
        char second_char = aSource.charAt(aStartIndex + 1);
        length += Character.isDigit(second_char) ? 2 : 1;

        return length;
      }

    }

    // 0 means the first character is neither a digit nor a UPS zone letter. parseObject then
    // passes an empty string to parseInto, which treats it as UTM.
    return 0;
  }


  // Implementations for ILcdParser

  @Override
  public Object parse(String aString) throws IllegalArgumentException {
    // The whole string is parsed, with no length prediction and no ParsePosition.
    try {
      ILcd2DEditablePoint point = new TLcdLonLatPoint();
      parseInto(aString, point);
      return point;
    } catch (ParseException exception) {
      // IllegalArgumentException(String) takes no cause, so initCause adds it. The cast is needed
      // because initCause returns Throwable.
      throw (IllegalArgumentException) new IllegalArgumentException("Parsing '" +
                                                                    aString + "' failed").initCause(exception);
    }
  }
}
