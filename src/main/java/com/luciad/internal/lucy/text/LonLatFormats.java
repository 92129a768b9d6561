package com.luciad.internal.lucy.text;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.text.TLcdLonLatPointFormat;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * This is a container with a list of longitude/latitude formats.
 */
public class LonLatFormats extends PointFormat implements Serializable {

  // The different format types

  /**
   * Signed Degrees, Minutes, Seconds format, for example N = +DMS, E = +DMS.
   */
  static final int SIGNED_DMS_INDEX = 0;

  /**
   * Signed Degrees, Minutes, Seconds format, for example N = +DMS2, E = +DMS2.
   */
  static final int SIGNED_DMS2_INDEX = 1;

  /**
   * Degrees, Minutes, seconds format, for example N dmsa E dmsa.
   */
  static final int DMSA_LAT_LON_INDEX = 2;

  /**
   * Degrees, Minutes, seconds format, for example E dmsa N dmsa.
   */
  static final int DMSA_LON_LAT_INDEX = 3;

  /**
   * Degrees, Minutes format, for example N dma E dma.
   */
  static final int DMA_INDEX = 4;

  /**
   * Degrees, Minutes, Seconds format, for example N dms2a E dms2a.
   */
  static final int DMS2A_INDEX = 5;

  /**
   * Degrees, Minutes, Seconds format, for example N dms3a E dms3a.
   */
  static final int DMS3A_INDEX = 6;

  /**
   * Degrees, Minutes, Seconds format, for example adms3 / adms3.
   */
  static final int ADMS3_INDEX = 7;

  /**
   * Degrees, Minutes, Seconds format, for example N dms4a E dms4a.
   */
  static final int DMS4A_INDEX = 8;

  /**
   * Signed Decimal Degrees formats, for example N = +D1 E = +D1.
   */
  static final int SIGNED_D1_INDEX = 9;

  /**
   * Signed Decimal Degrees formats, for example N = +D2 E = +D2.
   */
  static final int SIGNED_D2_INDEX = 10;

  /**
   * Signed Decimal Degrees formats, for example N = +D3 E = +D3.
   */
  static final int SIGNED_D3_INDEX = 11;

  /**
   * Signed Decimal Degrees formats, for example N = +D4 E = +D4.
   */
  static final int SIGNED_D4_INDEX = 12;

  /**
   * Signed Decimal Degrees formats, for example N = +D5 E = +D5.
   */
  static final int SIGNED_D5_INDEX = 13;

  /**
   * Signed Decimal Degrees formats, for example N = +D6 E = +D6.
   */
  static final int SIGNED_D6_INDEX = 14;

  /**
   * Signed Decimal Degrees formats, for example N = +D7 E = +D7.
   */
  static final int SIGNED_D7_INDEX = 15;

  /**
   * Signed Decimal Degrees formats, for example N = +D8 E = +D8.
   */
  static final int SIGNED_D8_INDEX = 16;

  /**
   * Signed Degrees, Minutes format, for example N = +DM E = +DM.
   */
  static final int SIGNED_DM_INDEX = 17;

  /**
   * Signed Degrees, Minutes format, for example N = +DM1 E = +DM1.
   */
  static final int SIGNED_DM1_INDEX = 18;

  /**
   * Signed Degrees, Minutes format, for example N = +DM2 E = +DM2.
   */
  static final int SIGNED_DM2_INDEX = 19;

  /**
   * Signed Degrees, Minutes format, for example N = +DM3 E = +DM3.
   */
  static final int SIGNED_DM3_INDEX = 20;

  /**
   * Degrees, Minutes, Seconds format.
   * For example Latitude = a DMS Longitude = a DMS
   */
  static final int ALPHA_DMS_INDEX = 21;

  /**
   * Degrees, Minutes, Seconds format.
   * For example Latitude = a DMS2 Longitude = a DMS2
   */
  static final int ALPHA_DMS2_INDEX = 22;

  /**
   * Degrees, Minutes, Seconds format.
   * For example Latitude = DMS a Longitude = DMS a
   */
  static final int DMS_ALPHA_INDEX = 23;

  /**
   * Degrees, Minutes, Seconds format.
   * For example Latitude = DMS2 a Longitude = DMS2 a
   */
  static final int DMS2_ALPHA_INDEX = 24;
  // List with names for all formats constants above.
  private static final String[] PATTERNS = new String[]{
      "DD\u00b0MM'SS\", DDD\u00b0MM'SS\"", "DD\u00b0MM'SS.ss\", DDD\u00b0MM'SS.ss\"", "DDMMSSNDDDMMSSE", "DDDMMSSEDDMMSSN", "DDMMNDDDMME", "DDMMSS.ssNDDDMMSS.ssE",
      "DDMMSS.sssNDDDMMSS.sssE", "NDDMMSS.sss / EDDDMMSS.sss", "DDMMSS.ssssNDDDMMSS.ssssE", "DD.d\u00b0, DDD.d\u00b0", "DD.dd\u00b0, DDD.dd\u00b0", "DD.ddd\u00b0, DDD.ddd\u00b0",
      "DD.dddd\u00b0, DDD.dddd\u00b0", "DD.ddddd\u00b0, DDD.ddddd\u00b0", "DD.dddddd\u00b0, DDD.dddddd\u00b0", "DD.ddddddd\u00b0, DDD.ddddddd\u00b0", "DD.dddddddd\u00b0, DDD.dddddddd\u00b0",
      "DD\u00b0MM', DDD\u00b0MM'", "DD\u00b0MM.m', DDD\u00b0MM.m'", "DD\u00b0MM.mm', DDD\u00b0MM.mm'", "DD\u00b0MM.mmm', DDD\u00b0MM.mmm'",
      "N DD\u00b0MM'SS\" E DDD\u00b0MM'SS\"", "N DD\u00b0MM'SS.ss\" E DDD\u00b0MM'SS.ss\"", "DD\u00b0MM'SS\" N DDD\u00b0MM'SS\" E", "DD\u00b0MM'SS.ss\" N DDD\u00b0MM'SS.ss\" E"
  };

  // The lon/lat formats.  When adding a format, don't forget to also add one here.
  // The formatters themselves are implemented in the TLcdLonLatPointFormat class.

  /**
   * Creates an signed degrees minutes seconds format, for example DD°MM'SS", DDD°MM'SS"
   */
  public static final LonLatFormats SIGNED_DMS = new LonLatFormats(SIGNED_DMS_INDEX);

  /**
   * Creates an signed degrees minutes seconds format, for example DD°MM'SS.ss", DDD°MM'SS.ss"
   */
  public static final LonLatFormats SIGNED_DMS2 = new LonLatFormats(SIGNED_DMS2_INDEX);

  /**
   * Creates an DMSA format, for example DDMMSSNDDDMMSSE.
   */
  public static final LonLatFormats DMSA_LAT_LON = new LonLatFormats(DMSA_LAT_LON_INDEX);

  /**
   * Creates an DMSA format, for example DDDMMSSEDDMMSSN.
   */
  public static final LonLatFormats DMSA_LON_LAT = new LonLatFormats(DMSA_LON_LAT_INDEX);

  /**
   * Creates an DMA format, for example DDMMNDDDMME.
   */
  public static final LonLatFormats DMA = new LonLatFormats(DMA_INDEX);

  /**
   * Creates an DMS2A format, for example DDMMSS.ssNDDDMMSS.ssE.
   */
  public static final LonLatFormats DMS2A = new LonLatFormats(DMS2A_INDEX);

  /**
   * Creates an DMS3A format, for example DDMMSS.sssNDDDMMSS.sssE.
   */
  public static final LonLatFormats DMS3A = new LonLatFormats(DMS3A_INDEX);

  /**
   * Creates an ADMS3 format, for example NDDMMSS.sss / EDDDMMSS.sss.
   */
  public static final LonLatFormats ADMS3 = new LonLatFormats(ADMS3_INDEX);

  /**
   * Creates an DMS4A format, for example DDMMSS.ssssNDDDMMSS.ssssE.
   */
  public static final LonLatFormats DMS4A = new LonLatFormats(DMS4A_INDEX);

  /**
   * Creates an signed decimal degrees format with one decimal digit, for example: DD.d°, DDD.d°
   */
  public static final LonLatFormats SIGNED_D1 = new LonLatFormats(SIGNED_D1_INDEX);

  /**
   * Creates an signed decimal degrees format with two decimal digits, for example: DD.dd°, DDD.dd°
   */
  public static final LonLatFormats SIGNED_D2 = new LonLatFormats(SIGNED_D2_INDEX);

  /**
   * Creates an signed decimal degrees format with three decimal digits, for example: DD.ddd°, DDD.ddd°
   */
  public static final LonLatFormats SIGNED_D3 = new LonLatFormats(SIGNED_D3_INDEX);

  /**
   * Creates an signed decimal degrees format with four decimal digits, for example: DD.dddd°, DDD.dddd°
   */
  public static final LonLatFormats SIGNED_D4 = new LonLatFormats(SIGNED_D4_INDEX);

  /**
   * Creates an signed decimal degrees format with five decimal digits, for example: DD.ddddd°, DDD.ddddd°
   */
  public static final LonLatFormats SIGNED_D5 = new LonLatFormats(SIGNED_D5_INDEX);

  /**
   * Creates an signed decimal degrees format with six decimal digits, for example: DD.dddddd°, DDD.dddddd°
   */
  public static final LonLatFormats SIGNED_D6 = new LonLatFormats(SIGNED_D6_INDEX);

  /**
   * Creates an signed decimal degrees format with seven decimal digits, for example: DD.ddddddd°, DDD.ddddddd°
   */
  public static final LonLatFormats SIGNED_D7 = new LonLatFormats(SIGNED_D7_INDEX);

  /**
   * Creates an signed decimal degrees format with eight decimal digits, for example: DD.dddddddd°, DDD.dddddddd°
   */
  public static final LonLatFormats SIGNED_D8 = new LonLatFormats(SIGNED_D8_INDEX);

  /**
   * Creates an DM format, without fractional digits for the minutes, for example: DD°MM', DDD°MM'
   */
  public static final LonLatFormats SIGNED_DM = new LonLatFormats(SIGNED_DM_INDEX);

  /**
   * Creates an DM format, with one fractional digit for the minutes, for example: DD°MM.m', DDD°MM.m'
   */
  public static final LonLatFormats SIGNED_DM1 = new LonLatFormats(SIGNED_DM1_INDEX);

  /**
   * Creates an DM format, with two fractional digits for the minutes, for example: DD°MM.mm', DDD°MM.mm'
   */
  public static final LonLatFormats SIGNED_DM2 = new LonLatFormats(SIGNED_DM2_INDEX);

  /**
   * Creates an DM format, with three fractional digits for the minutes, for example: DD°MM.mmm', DDD°MM.mmm'
   */
  public static final LonLatFormats SIGNED_DM3 = new LonLatFormats(SIGNED_DM3_INDEX);

  /**
   * Creates an alpha DMS format, for example N DD°MM'SS" E DDD°MM'SS"
   */
  public static final LonLatFormats ALPHA_DMS = new LonLatFormats(ALPHA_DMS_INDEX);

  /**
   * Creates an alpha DMS2 format, for example N DD°MM'SS.ss" E DDD°MM'SS.ss"
   */
  public static final LonLatFormats ALPHA_DMS2 = new LonLatFormats(ALPHA_DMS2_INDEX);

  /**
   * Creates an alpha DMS format, for example DD°MM'SS" N DDD°MM'SS" E
   */
  public static final LonLatFormats DMS_ALPHA = new LonLatFormats(DMS_ALPHA_INDEX);

  /**
   * Creates an alpha DMS2 format, for example DD°MM'SS.ss" N DDD°MM'SS.ss" E
   */
  public static final LonLatFormats DMS2_ALPHA = new LonLatFormats(DMS2_ALPHA_INDEX);

  /**
   * The default longitude/latitude format: signed degrees, minutes, seconds, the same as the
   * library's default lon lat point pattern.
   */
  public static final LonLatFormats DEFAULT = SIGNED_DMS;

  /**
   * Entries must be listed after the instances above. Static fields initialise in order, so moving
   * this array higher would fill it with nulls and forPattern would throw a NullPointerException.
   * A format left out of this array can never be found by forPattern.
   */
  private static final LonLatFormats[] FORMATS = new LonLatFormats[]{
      SIGNED_DMS,
      SIGNED_DMS2,
      DMSA_LAT_LON,
      DMSA_LON_LAT,
      DMA,
      DMS2A,
      DMS3A,
      ADMS3,
      DMS4A,
      SIGNED_D1,
      SIGNED_D2,
      SIGNED_D3,
      SIGNED_D4,
      SIGNED_D5,
      SIGNED_D6,
      SIGNED_D7,
      SIGNED_D8,
      SIGNED_DM,
      SIGNED_DM1,
      SIGNED_DM2,
      SIGNED_DM3,
      ALPHA_DMS,
      ALPHA_DMS2,
      DMS_ALPHA,
      DMS2_ALPHA,
  };

  /** The actual point format parser class. */
  private TLcdLonLatPointFormat pointFormat;

  // Constructors & Class functions.

  LonLatFormats(int aFormat) {
    // Passes a null locale, which goes unchanged to TLcdLonLatPointFormat.
    this(aFormat, null);
  }

  LonLatFormats(int aFormat, Locale aLocale) {
    // initFormat throws for an index outside 0..24, so no instance is ever built with an
    // unsupported format.
    initFormat(aFormat, aLocale);
  }

  /**
   * Returns a lon lat format for the given pattern.
   * Null will be returned when no pattern can be found.
   *
   * @param aPattern A pattern.
   * @return A point format or null if the pattern can't be found.
   */
  public static LonLatFormats forPattern(String aPattern) {
    // The match is exact and case-sensitive against the PATTERNS strings. A null or unknown
    // pattern falls through to null, because equals(null) is false. Callers always get one of the
    // shared static instances, never a new one.
    for (LonLatFormats format : FORMATS) {
      if (format.getPattern().equals(aPattern)) {
        return format;
      }
    }
    return null;
  }

  @Override
  public String getPattern() {
    // PATTERNS is read at getFormat(), and its entries follow the order of the *_INDEX constants
    // (entry 0 is the SIGNED_DMS example). Reordering either one pairs a format with the wrong
    // pattern, and an index past 24 throws ArrayIndexOutOfBoundsException.
    return PATTERNS[getFormat()];
  }

  // Helper functions.

  private void initFormat(int aFormat, Locale aLocale) {
    // Set before the switch so that the default branch can report the rejected value in its
    // message.
    pointType = aFormat;

    // Each branch builds the TLcdLonLatPointFormat pattern for one index. Latitude comes first,
    // except for DMSA_LON_LAT, which puts longitude first.
    switch (aFormat) {
    case SIGNED_DMS_INDEX:
      pointFormat = new TLcdLonLatPointFormat("lat(+DMS), lon(+DMS)", aLocale);
      break;
    case SIGNED_DMS2_INDEX:
      pointFormat = new TLcdLonLatPointFormat("lat(+DMS2), lon(+DMS2)", aLocale);
      break;
    case DMSA_LAT_LON_INDEX:
      pointFormat = new TLcdLonLatPointFormat("lat(dmsa)lon(dmsa)", aLocale);
      break;
    case DMSA_LON_LAT_INDEX:
      pointFormat = new TLcdLonLatPointFormat("lon(dmsa)lat(dmsa)", aLocale);
      break;
    case DMA_INDEX:
      pointFormat = new TLcdLonLatPointFormat("lat(dma)lon(dma)", aLocale);
      break;
    case DMS2A_INDEX:
      pointFormat = new TLcdLonLatPointFormat("lat(dms2a)lon(dms2a)", aLocale);
      break;
    case DMS3A_INDEX:
      pointFormat = new TLcdLonLatPointFormat("lat(dms3a)lon(dms3a)", aLocale);
      break;
    case ADMS3_INDEX:
      pointFormat = new TLcdLonLatPointFormat("lat(adms3) / lon(adms3)", aLocale);
      break;
    case DMS4A_INDEX:
      pointFormat = new TLcdLonLatPointFormat("lat(dms4a)lon(dms4a)", aLocale);
      break;
    case SIGNED_D1_INDEX:
    case SIGNED_D2_INDEX:
    case SIGNED_D3_INDEX:
    case SIGNED_D4_INDEX:
    case SIGNED_D5_INDEX:
    case SIGNED_D6_INDEX:
    case SIGNED_D7_INDEX:
    case SIGNED_D8_INDEX:
      // This relies on SIGNED_D1_INDEX..SIGNED_D8_INDEX being 9..16 with no gaps: 9 - 8 = 1 digit,
      // 16 - 8 = 8 digits. Renumbering those constants changes the digit count without any error.
      int nbOfDigits = aFormat - 8; // Start counting at 1.
      // For example, index 11 gives "lat(+D3), lon(+D3)".
      pointFormat = new TLcdLonLatPointFormat("lat(+D" + nbOfDigits + "), lon(+D" + nbOfDigits + ")", aLocale);
      break;
    case SIGNED_DM_INDEX:
      pointFormat = new TLcdLonLatPointFormat("lat(+DM), lon(+DM)", aLocale);
      break;
    case SIGNED_DM1_INDEX:
    case SIGNED_DM2_INDEX:
    case SIGNED_DM3_INDEX:
      // This relies on SIGNED_DM1..SIGNED_DM3 directly following SIGNED_DM_INDEX: 18 - 17 = 1, 20
      // - 17 = 3. SIGNED_DM itself has no digit suffix, so it has its own case above.
      nbOfDigits = aFormat - SIGNED_DM_INDEX; // Start counting at 1.
      pointFormat = new TLcdLonLatPointFormat("lat(+DM" + nbOfDigits + "), lon(+DM" + nbOfDigits + ")", aLocale);
      break;
    case ALPHA_DMS_INDEX:
      pointFormat = new TLcdLonLatPointFormat("lat(a DMS) lon(a DMS)", aLocale);
      break;
    case ALPHA_DMS2_INDEX:
      pointFormat = new TLcdLonLatPointFormat("lat(a DMS2) lon(a DMS2)", aLocale);
      break;
    case DMS_ALPHA_INDEX:
      pointFormat = new TLcdLonLatPointFormat("lat(DMS a) lon(DMS a)", aLocale);
      break;
    case DMS2_ALPHA_INDEX:
      pointFormat = new TLcdLonLatPointFormat("lat(DMS2 a) lon(DMS2 a)", aLocale);
      break;
    default:
      // Reached by any index without a case, including negative ones.
      throw new IllegalArgumentException("Unknown format[" + pointType + "]");
    }
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBufferToAppendTo, FieldPosition aFieldPosition) {
    // Only ILcdPoint is accepted. X is passed as longitude and Y as latitude, and aFieldPosition
    // is ignored.
    if (aObject instanceof ILcdPoint) {
      ILcdPoint point = (ILcdPoint) aObject;
      appendFormatted(point.getX(), point.getY(), aStringBufferToAppendTo);
      return aStringBufferToAppendTo;
    } else {
      // A null aObject also ends up here, because instanceof is false for null.
      throw new IllegalArgumentException("TLcyLonLatPointFormat: format: object[" + aObject + "] is not a ILcdPoint");
    }
  }

  /**
   * Longitude comes first, matching the X/Y order used in format(Object, ...).
   */
  public String format(double aLon, double aLat) {
    return pointFormat.format(aLon, aLat);
  }

  public void appendFormatted(double aLon, double aLat, StringBuffer aToAppendToSFCT) {
    // The formatted text goes at the end of the caller's buffer, and nothing already in it is
    // cleared.
    aToAppendToSFCT.append(pointFormat.format(aLon, aLat));
  }

  @Override
  public void parseInto(String aPointString, ParsePosition aParsePosition,
                        ILcd2DEditablePoint aPointSFCT) throws ParseException {
    // A null result signals failure. On success the ParsePosition has been advanced by the parser.
    ILcd2DEditablePoint point = pointFormat.parseObject(aPointString, aParsePosition);
    if (point == null) {
      // aPointSFCT is left untouched when parsing fails. The offset reported is whatever error
      // index the parser recorded.
      throw new ParseException("Could not parse " + aPointString, aParsePosition.getErrorIndex());
    } else {
      // Copies only the parsed 2D position into the caller's point.
      aPointSFCT.move2D(point);
    }
  }
}
