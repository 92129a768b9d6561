package com.luciad.internal.lucy.format2;

import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Formats and parses durations as hours, minutes and seconds.
 * <p/>
 * There are currently four different {@code DurationFormat}s available, differing only in their precision of the seconds field.<br/>
 * @see #WHOLE_SECONDS
 * @see #TENTHS_SECONDS
 * @see #HUNDREDTHS_SECONDS
 * @see #THOUSANDTHS_SECONDS
 */
@Deprecated
public class DurationFormat extends Format {

  /**
   * Indices into PATTERNS and the case labels of formatDuration and parseDuration. They must stay
   * 0..3 and follow the order of PATTERNS.
   */
  static final int WHOLE_SECONDS_INDEX = 0;
  static final int TENTHS_SECONDS_INDEX = 1;
  static final int HUNDREDTHS_SECONDS_INDEX = 2;
  static final int THOUSANDTHS_SECONDS_INDEX = 3;

  /**
   * A duration format with a seconds precision of 1 second.
   */
  public static final DurationFormat WHOLE_SECONDS = new DurationFormat( WHOLE_SECONDS_INDEX );

  /**
   * A duration format with a seconds precision of 1 tenth of a second.
   */
  public static final DurationFormat TENTHS_SECONDS = new DurationFormat( TENTHS_SECONDS_INDEX );

  /**
   * A duration format with a seconds precision of 1 hundredth of a second.
   */
  public static final DurationFormat HUNDREDTHS_SECONDS = new DurationFormat( HUNDREDTHS_SECONDS_INDEX );

  /**
   * A duration format with a seconds precision of 1 thousandth of a second.
   */
  public static final DurationFormat THOUSANDTHS_SECONDS = new DurationFormat( THOUSANDTHS_SECONDS_INDEX );

  private static final int SECONDS_PER_MINUTE = 60;
  private static final int MINUTES_PER_HOUR = 60;
  private static final int SECONDS_PER_HOUR = 3600;

  /**
   * All four formats use the default locale, so the decimal separator in both output and parsed
   * input follows it.
   */
  private static final NumberFormat WHOLE_FORMAT = NumberFormat.getNumberInstance();
  private static final NumberFormat ONE_DECIMAL_FORMAT = NumberFormat.getNumberInstance();
  private static final NumberFormat TWO_DECIMAL_FORMAT = NumberFormat.getNumberInstance();
  private static final NumberFormat THREE_DECIMAL_FORMAT = NumberFormat.getNumberInstance();
  private static final FractionRangeFormat PARSER = new FractionRangeFormat();

  static {
    // Minimum and maximum are equal in each block, except that whole numbers may have more than two
    // integer digits so hours keep all their digits. Every field therefore has a minimum width and a
    // fixed number of decimals. For example, 5.4 seconds prints as "05.4" with one decimal.
    WHOLE_FORMAT.setMinimumIntegerDigits( 2 );
    WHOLE_FORMAT.setMaximumIntegerDigits( Integer.MAX_VALUE );
    WHOLE_FORMAT.setMinimumFractionDigits( 0 );
    WHOLE_FORMAT.setMaximumFractionDigits( 0 );

    ONE_DECIMAL_FORMAT.setMinimumIntegerDigits( 2 );
    ONE_DECIMAL_FORMAT.setMaximumIntegerDigits( 2 );
    ONE_DECIMAL_FORMAT.setMinimumFractionDigits( 1 );
    ONE_DECIMAL_FORMAT.setMaximumFractionDigits( 1 );

    TWO_DECIMAL_FORMAT.setMinimumIntegerDigits( 2 );
    TWO_DECIMAL_FORMAT.setMaximumIntegerDigits( 2 );
    TWO_DECIMAL_FORMAT.setMinimumFractionDigits( 2 );
    TWO_DECIMAL_FORMAT.setMaximumFractionDigits( 2 );

    THREE_DECIMAL_FORMAT.setMinimumIntegerDigits( 2 );
    THREE_DECIMAL_FORMAT.setMaximumIntegerDigits( 2 );
    THREE_DECIMAL_FORMAT.setMinimumFractionDigits( 3 );
    THREE_DECIMAL_FORMAT.setMaximumFractionDigits( 3 );
  }

  /**
   * One name per index. getName returns these and fromName matches them exactly, so they must stay
   * distinct.
   */
  private static final String[] PATTERNS = new String[] {
      "HHh MMm SSs",
      "HHh MMm SS.Ss",
      "HHh MMm SS.SSs",
      "HHh MMm SS.SSSs"
  };

  /**
   * Must stay below the four constants. Static fields initialize in textual order, so an earlier
   * declaration would fill the array with nulls.
   */
  private static final DurationFormat[] VALUES = new DurationFormat[] {
      WHOLE_SECONDS,
      TENTHS_SECONDS,
      HUNDREDTHS_SECONDS,
      THOUSANDTHS_SECONDS
  };

  private final int formatIndex;

  /**
   * Private, so the four constants are the only instances and formatIndex is always 0..3.
   */
  private DurationFormat( int formatIndex ) {
    this.formatIndex = formatIndex;
  }

  /**
   * Returns a unique name which maps to this duration format.
   */
  public String getName() {
    return PATTERNS[ formatIndex ];
  }

  /**
   * Given a name as returned by the {@link #getName()} method, this method returns the corresponding duration format.
   * @throws IllegalArgumentException when no duration format with the given name exists.
   */
  public static DurationFormat fromName( String name ) {
    // A null or unknown name matches nothing and reaches the exception.
    for ( DurationFormat durationFormat : VALUES ) {
      if ( durationFormat.getName().equals( name ) ) { return durationFormat; }
    }
    throw new IllegalArgumentException( "Could not find format for name " + name + "!" );
  }


  /**
   * Formats a duration.
   * @param durationObject The duration to format. Duration objects are assumed to be represented by a {@link com.luciad.util.iso19103.f} object
   *                       that hosts a duration {@link com.luciad.util.iso19103.k}.
   * @see #formatDuration(com.luciad.util.iso19103.f)
   */
  @Override
  public StringBuffer format( Object durationObject, StringBuffer stringBuffer, FieldPosition fieldPosition ) {
    // Null and every other object fail this check and get IllegalArgumentException.
    if ( durationObject instanceof com.luciad.util.iso19103.f &&
         ( (com.luciad.util.iso19103.f) durationObject ).mn() != null &&
         com.luciad.util.iso19103.k.VjB.equals( ( (com.luciad.util.iso19103.f) durationObject ).mn().kV() )
            ) {
      return new StringBuffer( formatDuration( ( com.luciad.util.iso19103.f ) durationObject ) );
    } else {
      throw new IllegalArgumentException( "Only ILcdISO19103Measure objects with a duration unit are supported." );
    }
  }

  /**
   * Parses a string that contains a duration formatted as defined by the active {@code DurationFormat}.
   *
   * @see #parseDuration(String)
   */
  @Override
  public Object parseObject( String source, ParsePosition parseStatus ) {
    // Spaces are removed first, so "01h 02m 05.4s" and "01h02m05.4s" parse alike. Fields are found
    // by their letter, not by position.
    com.luciad.util.iso19103.f result = parseDuration( source.replace( " ","" ) );

    if ( result != null ) {
      // On success the whole source counts as consumed. On failure the index stays put, which
      // makes Format.parseObject(String) throw ParseException.
      parseStatus.setIndex( source.length() );
      return result;
    } else {
      return null;
    }
  }

  /**
   * Returns the duration represented by a {@link com.luciad.util.iso19103.f} object properly formatted.
   * @param duration The duration to format. This is assumed to be represented by a {@link com.luciad.util.iso19103.f} object
   *                 that hosts a duration {@link com.luciad.util.iso19103.k}.
   * @return The duration formatted as a duration string.
   * @throws IllegalArgumentException When the active duration format is unknown.
   */
  public String formatDuration( com.luciad.util.iso19103.f duration ) {
    switch( formatIndex ) {
    case WHOLE_SECONDS_INDEX:
      return formatHms( duration, WHOLE_FORMAT, WHOLE_FORMAT, WHOLE_FORMAT, true, false );
    case TENTHS_SECONDS_INDEX:
      return formatHms( duration, WHOLE_FORMAT, WHOLE_FORMAT, ONE_DECIMAL_FORMAT, false, false );
    case HUNDREDTHS_SECONDS_INDEX:
      return formatHms( duration, WHOLE_FORMAT, WHOLE_FORMAT, TWO_DECIMAL_FORMAT, false, false );
    case THOUSANDTHS_SECONDS_INDEX:
      return formatHms( duration, WHOLE_FORMAT, WHOLE_FORMAT, THREE_DECIMAL_FORMAT, false, false  );
    // Not reached while the private constructor only receives the four index constants.
    default:
      throw new IllegalArgumentException( "Unknown duration format." );
    }
  }

  /**
   * Parses a string that contains a duration formatted as defined by the active {@code DurationFormat}.
   *
   * @param durationString The duration string to parse.
   * @return The {@code ILcdISO19103Measure} that represents the given duration. {@code null} if the given string cannot be parsed as a duration.
   * @throws IllegalArgumentException When the active duration format is unknown.
   */
  public com.luciad.util.iso19103.f parseDuration( String durationString ) {
    switch( formatIndex ) {
    case WHOLE_SECONDS_INDEX:
      return parseHms( durationString, WHOLE_FORMAT, WHOLE_FORMAT, WHOLE_FORMAT );
    case TENTHS_SECONDS_INDEX:
      return parseHms( durationString, WHOLE_FORMAT, WHOLE_FORMAT, ONE_DECIMAL_FORMAT );
    case HUNDREDTHS_SECONDS_INDEX:
      return parseHms( durationString, WHOLE_FORMAT, WHOLE_FORMAT, TWO_DECIMAL_FORMAT );
    case THOUSANDTHS_SECONDS_INDEX:
      return parseHms( durationString, WHOLE_FORMAT, WHOLE_FORMAT, THREE_DECIMAL_FORMAT );
    default:
      throw new IllegalArgumentException( "Unknown duration format." );
    }
  }

  private static String formatHms( com.luciad.util.iso19103.f duration,
                                   NumberFormat hourFormat, NumberFormat minuteFormat, NumberFormat secondFormat,
                                   boolean truncateFractionOfASecondComponent, boolean truncateHoursComponentIfZero ) {
    // From here on, durationValue is treated as a number of seconds.
    double durationValue = duration.mn().R( duration.getValue() );
    // Rounding before the split keeps whole-second output from showing 60 seconds. For example,
    // 59.6 becomes 60 and prints as "00h 01m 00s", not "00h 00m 60s".
    if ( truncateFractionOfASecondComponent ) {
      durationValue = Math.round( durationValue );
    }
    // The int cast binds before the division. For 3725.4: hours = 3725 / 3600 = 1, minutes = 125 /
    // 60 = 2, and seconds = 3725.4 - 3600 - 120 = 5.4. TENTHS_SECONDS prints this as "01h 02m
    // 05.4s".
    int hours = (int) durationValue / SECONDS_PER_HOUR;
    int minutes = (int) ( durationValue - ( hours * SECONDS_PER_HOUR ) ) / SECONDS_PER_MINUTE;
    double seconds = durationValue - ( hours * SECONDS_PER_HOUR ) - ( minutes * SECONDS_PER_MINUTE );

    StringBuilder sb = new StringBuilder();

    // Every caller passes false, so the hours field is always written.
    if ( !truncateHoursComponentIfZero || hours != 0 ) {
      sb.append( hourFormat.format( hours ) ).append( "h " );
    }
    sb.append( minuteFormat.format( minutes ) ).append( "m " );
    sb.append( secondFormat.format( seconds ) ).append( "s" );
    return sb.toString();
  }

  private static com.luciad.util.iso19103.f parseHms( String durationString, NumberFormat hourFormat, NumberFormat minuteFormat, NumberFormat secondFormat ) {
    try {
      // Only the first occurrence of each letter counts.
      int posH = durationString.indexOf( 'h' );
      int posM = durationString.indexOf( 'm' );
      int posS = durationString.indexOf( 's' );
      // The letters that are present must appear in h, m, s order. A string without any of them,
      // or with them out of order, is tried as a plain number instead.
      boolean isOrdered = isInOrder( posH, posM, posS );
      if ( !isOrdered ) {
        // The string can still be parsable in decimals.
        double value = ((Number)PARSER.parseObject( durationString )).doubleValue();
        // The fallback number gets the same unit as the h/m/s result.
        return new TLcdISO19103Measure( value, com.luciad.util.iso19103.m.VjX );
      }

      Number hourValue = 0;
      Number minuteValue = 0;
      Number secondValue = 0;

      // Each field runs from just after the previous letter found up to its own letter. Text after
      // the last letter is ignored.
      if ( posH != -1 ) {
        hourValue = parseField( durationString, 0, posH, hourFormat );
        if ( posM != -1 ) {
          minuteValue = parseField( durationString, posH + 1, posM, minuteFormat );
          if ( posS != -1 ) {
            secondValue = parseField( durationString, posM + 1, posS, secondFormat );
          }
        } else if ( posS != -1 ) {
          secondValue = parseField( durationString, posH + 1, posS, secondFormat );
        }
      } else if ( posM != -1 ) {
        minuteValue = parseField( durationString, 0, posM, minuteFormat );
        if ( posS != -1 ) {
          secondValue = parseField( durationString, posM + 1, posS, secondFormat );
        }
      } else {
        // Reached only when 's' is present, because isInOrder returns false when all three letters
        // are missing.
        secondValue = parseField( durationString, 0, posS, secondFormat );
      }

      // Fields are not range-checked. "1h2m5.4s" gives 5.4 + 60 * (2 + 60 * 1) = 3725.4, and "90m"
      // gives 5400.
      double value = secondValue.doubleValue()
                     + 60.0 * ( minuteValue.doubleValue() + 60.0 * hourValue.doubleValue() );
      return new TLcdISO19103Measure( value, com.luciad.util.iso19103.m.VjX );
    } catch ( ParseException e ) {
      return null;
    }
  }

  /**
   * With all three letters present, they must be strictly ascending. With two, that pair must be
   * ordered. With one, any position passes. With none, the result is false.
   */
  private static boolean isInOrder( int posH, int posM, int posS ) {
    if ( posH == -1 || posM == -1 || posS == -1 ) {
      if ( posH != -1 && posM != -1 ) {
        return posH < posM;
      } else if ( posH != -1 && posS != -1 ) {
        return posH < posS;
      } else if ( posM != -1 && posS != -1 ) {
        return posM < posS;
      }
      return posH != -1 || posM != -1 || posS != -1;
    }
    return posH < posM && posM < posS;
  }

  private static Number parseField( String durationString, int start, int end, NumberFormat format ) throws ParseException {
    String hourString = durationString.substring( start, end ).trim();
    // An empty field counts as zero, so "h5m" means 0 hours and 5 minutes. Only a leading number
    // is required; trailing text inside the field is ignored.
    return hourString.isEmpty() ? 0 : (Number) format.parseObject( hourString );
  }
}
