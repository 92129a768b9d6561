package com.luciad.internal.lucy.format2;

import java.util.Locale;

/**
 * Maps coordinate pattern names to the lon/lat point formats that parse them.
 * <p/>
 * There are currently a number of different {@code CoordinateFormat}s available, differing in the supported coordinate format.
 * <br/>
 * @see #DMS_SIGNED
 * @see #DMS_SIGNED_FRACTION
 * @see #DMS_HEMISPHERE
 * @see #DMS_HEMISPHERE_REVERSED
 * @see #DM_HEMISPHERE
 * @see #DMS_FRACTION_HEMISPHERE
 * @see #DMS_FRACTION3_HEMISPHERE
 * @see #DMS_SLASH_HEMISPHERE
 * @see #DMS_FRACTION4_HEMISPHERE
 * @see #DECIMAL_1
 * @see #DECIMAL_2
 * @see #DECIMAL_3
 * @see #DECIMAL_4
 * @see #DECIMAL_5
 * @see #DECIMAL_6
 * @see #DECIMAL_7
 * @see #DECIMAL_8
 * @see #DEG_MIN
 * @see #DEG_MIN_1
 * @see #DEG_MIN_2
 * @see #DEG_MIN_3
 * @see #DMS_LETTER_PREFIX
 * @see #DMS_FRACTION_LETTER_PREFIX
 * @see #DMS_LETTER_SUFFIX
 * @see #DMS_FRACTION_LETTER_SUFFIX
 */
public class CoordinateFormat {

  /**
   * Indices into PATTERNS and the case labels of init. Values 0..24 must follow the order of
   * PATTERNS. A new format needs an entry in both, plus a constant listed in VALUES.
   */
  static final int DMS_SIGNED_INDEX = 0;
  static final int DMS_SIGNED_FRACTION_INDEX = 1;
  static final int DMS_HEMISPHERE_INDEX = 2;
  static final int DMS_HEMISPHERE_REVERSED_INDEX = 3;
  static final int DM_HEMISPHERE_INDEX = 4;
  static final int DMS_FRACTION_HEMISPHERE_INDEX = 5;
  static final int DMS_FRACTION3_HEMISPHERE_INDEX = 6;
  static final int DMS_SLASH_HEMISPHERE_INDEX = 7;
  static final int DMS_FRACTION4_HEMISPHERE_INDEX = 8;
  static final int DECIMAL_1_INDEX = 9;
  static final int DECIMAL_2_INDEX = 10;
  static final int DECIMAL_3_INDEX = 11;
  static final int DECIMAL_4_INDEX = 12;
  static final int DECIMAL_5_INDEX = 13;
  static final int DECIMAL_6_INDEX = 14;
  static final int DECIMAL_7_INDEX = 15;
  static final int DECIMAL_8_INDEX = 16;
  static final int DEG_MIN_INDEX = 17;
  static final int DEG_MIN_1_INDEX = 18;
  static final int DEG_MIN_2_INDEX = 19;
  static final int DEG_MIN_3_INDEX = 20;
  static final int DMS_LETTER_PREFIX_INDEX = 21;
  static final int DMS_FRACTION_LETTER_PREFIX_INDEX = 22;
  static final int DMS_LETTER_SUFFIX_INDEX = 23;
  static final int DMS_FRACTION_LETTER_SUFFIX_INDEX = 24;

  private static final String[] PATTERNS = new String[]{
      "DD\u00b0MM'SS\", DDD\u00b0MM'SS\"",
      "DD\u00b0MM'SS.ss\", DDD\u00b0MM'SS.ss\"",
      "DDMMSSNDDDMMSSE",
      "DDDMMSSEDDMMSSN",
      "DDMMNDDDMME",
      "DDMMSS.ssNDDDMMSS.ssE",
      "DDMMSS.sssNDDDMMSS.sssE",
      "NDDMMSS.sss / EDDDMMSS.sss",
      "DDMMSS.ssssNDDDMMSS.ssssE",
      "DD.d\u00b0, DDD.d\u00b0",
      "DD.dd\u00b0, DDD.dd\u00b0",
      "DD.ddd\u00b0, DDD.ddd\u00b0",
      "DD.dddd\u00b0, DDD.dddd\u00b0",
      "DD.ddddd\u00b0, DDD.ddddd\u00b0",
      "DD.dddddd\u00b0, DDD.dddddd\u00b0",
      "DD.ddddddd\u00b0, DDD.ddddddd\u00b0",
      "DD.dddddddd\u00b0, DDD.dddddddd\u00b0",
      "DD\u00b0MM', DDD\u00b0MM'",
      "DD\u00b0MM.m', DDD\u00b0MM.m'",
      "DD\u00b0MM.mm', DDD\u00b0MM.mm'",
      "DD\u00b0MM.mmm', DDD\u00b0MM.mmm'",
      "N DD\u00b0MM'SS\" E DDD\u00b0MM'SS\"",
      "N DD\u00b0MM'SS.ss\" E DDD\u00b0MM'SS.ss\"",
      "DD\u00b0MM'SS\" N DDD\u00b0MM'SS\" E",
      "DD\u00b0MM'SS.ss\" N DDD\u00b0MM'SS.ss\" E"
  };

  /**
   * Set once in init. findParser hands this same instance to every caller.
   */
  private com.luciad.l.j parser;

  /**
   * Not final only because init assigns it.
   */
  private int formatIndex;

  /**
   * Signed degrees, minutes and whole seconds.
   */
  public static final CoordinateFormat DMS_SIGNED =
      new CoordinateFormat( DMS_SIGNED_INDEX );

  /**
   * Signed degrees, minutes and seconds with a seconds precision of 1 hundredth of a second.
   */
  public static final CoordinateFormat DMS_SIGNED_FRACTION =
      new CoordinateFormat( DMS_SIGNED_FRACTION_INDEX );

  /**
   * Degrees, minutes and seconds followed by a hemisphere letter, latitude first.
   */
  public static final CoordinateFormat DMS_HEMISPHERE = new CoordinateFormat( DMS_HEMISPHERE_INDEX );

  /**
   * Degrees, minutes and seconds followed by a hemisphere letter, longitude first.
   */
  public static final CoordinateFormat DMS_HEMISPHERE_REVERSED = new CoordinateFormat( DMS_HEMISPHERE_REVERSED_INDEX );

  /**
   * Degrees and minutes followed by a hemisphere letter.
   */
  public static final CoordinateFormat DM_HEMISPHERE = new CoordinateFormat( DM_HEMISPHERE_INDEX );

  /**
   * Hemisphere format with a seconds precision of 1 hundredth of a second.
   */
  public static final CoordinateFormat DMS_FRACTION_HEMISPHERE = new CoordinateFormat( DMS_FRACTION_HEMISPHERE_INDEX );

  /**
   * Hemisphere format with a seconds precision of 1 thousandth of a second.
   */
  public static final CoordinateFormat DMS_FRACTION3_HEMISPHERE = new CoordinateFormat( DMS_FRACTION3_HEMISPHERE_INDEX );

  /**
   * Hemisphere letter followed by degrees, minutes and seconds with a precision of 1 thousandth of a second;
   * latitude and longitude are separated by a slash.
   */
  public static final CoordinateFormat DMS_SLASH_HEMISPHERE = new CoordinateFormat( DMS_SLASH_HEMISPHERE_INDEX );

  /**
   * Hemisphere format with a seconds precision of 1 ten-thousandth of a second.
   */
  public static final CoordinateFormat DMS_FRACTION4_HEMISPHERE = new CoordinateFormat( DMS_FRACTION4_HEMISPHERE_INDEX );

  /**
   * Decimal degrees without hemisphere letters, with one decimal.
   */
  public static final CoordinateFormat DECIMAL_1 = new CoordinateFormat( DECIMAL_1_INDEX );

  /**
   * Decimal degrees without hemisphere letters, with two decimals.
   */
  public static final CoordinateFormat DECIMAL_2 = new CoordinateFormat( DECIMAL_2_INDEX );

  /**
   * Decimal degrees without hemisphere letters, with three decimals.
   */
  public static final CoordinateFormat DECIMAL_3 = new CoordinateFormat( DECIMAL_3_INDEX );

  /**
   * Decimal degrees without hemisphere letters, with four decimals.
   */
  public static final CoordinateFormat DECIMAL_4 = new CoordinateFormat( DECIMAL_4_INDEX );

  /**
   * Decimal degrees without hemisphere letters, with five decimals.
   */
  public static final CoordinateFormat DECIMAL_5 = new CoordinateFormat( DECIMAL_5_INDEX );

  /**
   * Decimal degrees without hemisphere letters, with six decimals.
   */
  public static final CoordinateFormat DECIMAL_6 = new CoordinateFormat( DECIMAL_6_INDEX );

  /**
   * Decimal degrees without hemisphere letters, with seven decimals.
   */
  public static final CoordinateFormat DECIMAL_7 = new CoordinateFormat( DECIMAL_7_INDEX );

  /**
   * Decimal degrees without hemisphere letters, with eight decimals.
   */
  public static final CoordinateFormat DECIMAL_8 = new CoordinateFormat( DECIMAL_8_INDEX );

  /**
   * Degrees and minutes with a precision of whole minutes.
   */
  public static final CoordinateFormat DEG_MIN = new CoordinateFormat( DEG_MIN_INDEX );

  /**
   * Degrees and minutes with a precision of tenths of minutes.
   */
  public static final CoordinateFormat DEG_MIN_1 = new CoordinateFormat( DEG_MIN_1_INDEX );

  /**
   * Degrees and minutes with a precision of hundredths of minutes.
   */
  public static final CoordinateFormat DEG_MIN_2 = new CoordinateFormat( DEG_MIN_2_INDEX );

  /**
   * Degrees and minutes with a precision of thousandths of minutes.
   */
  public static final CoordinateFormat DEG_MIN_3 = new CoordinateFormat( DEG_MIN_3_INDEX );

  /**
   * Degrees, minutes and seconds preceded by a hemisphere letter.
   */
  public static final CoordinateFormat DMS_LETTER_PREFIX =
      new CoordinateFormat( DMS_LETTER_PREFIX_INDEX );

  /**
   * Formatter with the above prefix letters and fraction of a second of 1/100.
   */
  public static final CoordinateFormat DMS_FRACTION_LETTER_PREFIX =
      new CoordinateFormat( DMS_FRACTION_LETTER_PREFIX_INDEX );

  /**
   * Degrees, minutes and seconds followed by a hemisphere letter, separated by a space.
   */
  public static final CoordinateFormat DMS_LETTER_SUFFIX =
      new CoordinateFormat( DMS_LETTER_SUFFIX_INDEX );

  /**
   * Formatter with the above suffix letters and fraction of a second of 1/100.
   */
  public static final CoordinateFormat DMS_FRACTION_LETTER_SUFFIX =
      new CoordinateFormat( DMS_FRACTION_LETTER_SUFFIX_INDEX );

  /**
   * Must stay below the constants it lists. Static fields initialize in textual order, so listing
   * them earlier would store nulls, and findParser would then fail on them.
   */
  private static final CoordinateFormat[] VALUES = new CoordinateFormat[]{
      DMS_SIGNED,
      DMS_SIGNED_FRACTION,
      DMS_HEMISPHERE,
      DMS_HEMISPHERE_REVERSED,
      DM_HEMISPHERE,
      DMS_FRACTION_HEMISPHERE,
      DMS_FRACTION3_HEMISPHERE,
      DMS_SLASH_HEMISPHERE,
      DMS_FRACTION4_HEMISPHERE,
      DECIMAL_1,
      DECIMAL_2,
      DECIMAL_3,
      DECIMAL_4,
      DECIMAL_5,
      DECIMAL_6,
      DECIMAL_7,
      DECIMAL_8,
      DEG_MIN,
      DEG_MIN_1,
      DEG_MIN_2,
      DEG_MIN_3,
      DMS_LETTER_PREFIX,
      DMS_FRACTION_LETTER_PREFIX,
      DMS_LETTER_SUFFIX,
      DMS_FRACTION_LETTER_SUFFIX,
  };

  /**
   * A linear scan over VALUES that returns null for an unknown or null pattern. The result is the
   * shared parser, not a fresh one.
   */
  public static com.luciad.l.j findParser( String pattern ) {
    for ( int i = 0; i < VALUES.length; i++ ) {
      CoordinateFormat format = VALUES[i];
      if ( format.getPattern().equals( pattern ) ) {
        return format.parser;
      }
    }
    return null;

  }

  /**
   * Every constant is built through this constructor, so all of them pass a null locale to the
   * parser.
   */
  CoordinateFormat( int formatIndex ) {
    this( formatIndex, null );
  }

  /**
   * Package-private, so other classes in this package can create instances with a locale of their
   * own. Such instances are not in VALUES, and findParser never returns them.
   */
  CoordinateFormat( int formatIndex, Locale aLocale ) {
    init( formatIndex, aLocale );
  }

  public String getPattern() {
    return PATTERNS[ formatIndex ];
  }

  /**
   * Stores the index and builds the matching parser. Each case pairs an index with its own parser
   * pattern, which is kept apart from the display name in PATTERNS.
   */
  private void init( int formatIndex, Locale aLocale ) {
    this.formatIndex = formatIndex;
    switch ( formatIndex ) {
    case DMS_SIGNED_INDEX:
      parser = new com.luciad.l.j( "lat(+DMS), lon(+DMS)", aLocale );
      break;
    case DMS_SIGNED_FRACTION_INDEX:
      parser = new com.luciad.l.j( "lat(+DMS2), lon(+DMS2)", aLocale );
      break;
    case DMS_HEMISPHERE_INDEX:
      parser = new com.luciad.l.j( "lat(dmsa)lon(dmsa)", aLocale );
      break;
    // Same as the previous case with lon before lat, in line with the reversed display name.
    case DMS_HEMISPHERE_REVERSED_INDEX:
      parser = new com.luciad.l.j( "lon(dmsa)lat(dmsa)", aLocale );
      break;
    case DM_HEMISPHERE_INDEX:
      parser = new com.luciad.l.j( "lat(dma)lon(dma)", aLocale );
      break;
    case DMS_FRACTION_HEMISPHERE_INDEX:
      parser = new com.luciad.l.j( "lat(dms2a)lon(dms2a)", aLocale );
      break;
    case DMS_FRACTION3_HEMISPHERE_INDEX:
      parser = new com.luciad.l.j( "lat(dms3a)lon(dms3a)", aLocale );
      break;
    case DMS_SLASH_HEMISPHERE_INDEX:
      parser = new com.luciad.l.j( "lat(adms3) / lon(adms3)", aLocale );
      break;
    case DMS_FRACTION4_HEMISPHERE_INDEX:
      parser = new com.luciad.l.j( "lat(dms4a)lon(dms4a)", aLocale );
      break;
    case DECIMAL_1_INDEX:
      parser = new com.luciad.l.j( "lat(+D1), lon(+D1)", aLocale );
      break;
    case DECIMAL_2_INDEX:
      parser = new com.luciad.l.j( "lat(+D2), lon(+D2)", aLocale );
      break;
    case DECIMAL_3_INDEX:
      parser = new com.luciad.l.j( "lat(+D3), lon(+D3)", aLocale );
      break;
    case DECIMAL_4_INDEX:
      parser = new com.luciad.l.j( "lat(+D4), lon(+D4)", aLocale );
      break;
    case DECIMAL_5_INDEX:
      parser = new com.luciad.l.j( "lat(+D5), lon(+D5)", aLocale );
      break;
    case DECIMAL_6_INDEX:
      parser = new com.luciad.l.j( "lat(+D6), lon(+D6)", aLocale );
      break;
    case DECIMAL_7_INDEX:
      parser = new com.luciad.l.j( "lat(+D7), lon(+D7)", aLocale );
      break;
    case DECIMAL_8_INDEX:
      parser = new com.luciad.l.j( "lat(+D8), lon(+D8)", aLocale );
      break;
    case DEG_MIN_INDEX:
      parser = new com.luciad.l.j( "lat(+DM), lon(+DM)", aLocale );
      break;
    case DEG_MIN_1_INDEX:
      parser = new com.luciad.l.j( "lat(+DM1), lon(+DM1)", aLocale );
      break;
    case DEG_MIN_2_INDEX:
      parser = new com.luciad.l.j( "lat(+DM2), lon(+DM2)", aLocale );
      break;
    case DEG_MIN_3_INDEX:
      parser = new com.luciad.l.j( "lat(+DM3), lon(+DM3)", aLocale );
      break;
    case DMS_LETTER_PREFIX_INDEX:
      parser = new com.luciad.l.j( "lat(a DMS) lon(a DMS)", aLocale );
      break;
    case DMS_FRACTION_LETTER_PREFIX_INDEX:
      parser = new com.luciad.l.j( "lat(a DMS2) lon(a DMS2)", aLocale );
      break;
    case DMS_LETTER_SUFFIX_INDEX:
      parser = new com.luciad.l.j( "lat(DMS a) lon(DMS a)", aLocale );
      break;
    case DMS_FRACTION_LETTER_SUFFIX_INDEX:
      parser = new com.luciad.l.j( "lat(DMS2 a) lon(DMS2 a)", aLocale );
      break;
    // An index outside 0..24 fails here, inside the constructor, so no instance can exist whose
    // getPattern would read past the end of PATTERNS.
    default:
      throw new IllegalArgumentException( "Unknown format[" + formatIndex + "]" );
    }
  }
}
