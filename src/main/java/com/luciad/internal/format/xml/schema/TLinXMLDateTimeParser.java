package com.luciad.internal.format.xml.schema;

import com.luciad.format.xml.datatype.TLcdXMLDateTime;
import com.luciad.format.xml.datatype.TLcdXMLDuration;

import java.math.BigDecimal;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @deprecated For internal use only.
 */
@Deprecated
public class TLinXMLDateTimeParser {

  /**
   * Group numbers are used positionally below: 1-6 date and time fields, 7 fraction digits, 8 "Z",
   * 9 sign, 10 and 11 offset hours and minutes. Adding a group shifts them all. The year is
   * exactly four digits with an optional '+', so negative or longer years do not match.
   */
  private static final Pattern dateTimePattern = Pattern.compile("^[\\s]*\\+?(\\d\\d\\d\\d)\\-(\\d\\d)\\-(\\d\\d)T(\\d\\d):(\\d\\d):(\\d\\d)(?:\\.(\\d*))?(?:(Z)|(?:(\\+|\\-)(\\d\\d):(\\d\\d)))?[\\s]*$");
  private static final Pattern timePattern     = Pattern.compile("^[\\s]*(\\d\\d):(\\d\\d):(\\d\\d)(?:\\.(\\d*))?(?:(Z)|(?:(\\+|\\-)(\\d\\d):(\\d\\d)))?[\\s]*$");
  private static final Pattern datePattern     = Pattern.compile("^[\\s]*\\+?(\\d\\d\\d\\d)\\-(\\d\\d)\\-(\\d\\d)(?:(Z)|(?:(\\+|\\-)(\\d\\d):(\\d\\d)))?[\\s]*$");
  private static final Pattern gDayPattern     = Pattern.compile("^[\\s]*\\-\\-\\-(\\d\\d)(?:(Z)|(?:(\\+|\\-)(\\d\\d):(\\d\\d)))?[\\s]*$");
  private static final Pattern gYearPattern    = Pattern.compile("^[\\s]*\\+?(\\d\\d\\d\\d)(?:(Z)|(?:(\\+|\\-)(\\d\\d):(\\d\\d)))?[\\s]*$");
  private static final Pattern gMonthPattern   = Pattern.compile("^[\\s]*\\-\\-(\\d\\d)(?:(Z)|(?:(\\+|\\-)(\\d\\d):(\\d\\d)))?[\\s]*$");
  private static final Pattern gYearMonthPattern = Pattern.compile("^[\\s]*\\+?(\\d\\d\\d\\d)\\-(\\d\\d)(?:(Z)|(?:(\\+|\\-)(\\d\\d):(\\d\\d)))?[\\s]*$");
  private static final Pattern gMonthDayPattern = Pattern.compile("^[\\s]*\\-\\-(\\d\\d)\\-(\\d\\d)(?:(Z)|(?:(\\+|\\-)(\\d\\d):(\\d\\d)))?[\\s]*$");


////////////////////////////////////////////////////////////////////////////
// Date and TimeZone utilities
////////////////////////////////////////////////////////////////////////////


/**
 * Parses an integer from the matched String
 *
 * @param aDateTime   the String that was matched against the pattern
 * @param aMatch      the matcher result
 * @param aIndex      index of the group within the pattern to get
 * @param aDefault    the default value to use when the value is not found
 * @return the parsed value converted to an integer, or aDefault if the
 *         group does not contain a value.
 */
  private static int parseIntGroup(String aDateTime, Matcher aMatch,
                                   int aIndex, int  aDefault)
  {
    String s = getGroup(aDateTime, aMatch, aIndex, null);
    return s != null ? Integer.parseInt(s) : aDefault;
  }


/**
 * Returns the text matched by the given group.
 * @param aDateTime the overall matched input string
 * @param aMatch    the matcher result
 * @param aIndex    index of the group within the pattern to get
 * @param  aDefault		the default value to use when the value is not found
 * @return The value if found or default value if not.
 */
  private static String getGroup(String aDateTime, Matcher aMatch,
                                   int aIndex, String aDefault)
  {
    // aDateTime must be the string aMatch was created from, or these offsets point into the wrong
    // text.
    int start = aMatch.start(aIndex);
    int end = aMatch.end(aIndex);

    if (start >= 0) {
      // Note that the matcher returns -1/-1 if the group was not matched.
      // If we'd try to "extract" this range we would get an exception (end < start).
      return aDateTime.substring(start,end);
    } else {
      return aDefault;
    }
  }


/**
 * Parses the date and time of the given aDateTime String and returns a
 * java.util.Date instance.
 *
 * @param aDateTime
 * @exception IllegalArgumentException if the given aDateTime String cannot be parsed to a valid Date.
 */
  public static Date parseDate(String aDateTime) throws IllegalArgumentException{
    return parseDateTime(aDateTime).toDate();
  }

/**
 * Parses the date and time of the given aDateTime String and returns a
 * TLcdXMLDateTime instance.
 *
 * @param aDateTime
 * @exception IllegalArgumentException if the given aDateTime String cannot be parsed to a valid Date.
 */
  public static TLcdXMLDateTime parseDateTime(String aDateTime) throws IllegalArgumentException{
    Matcher match;
    // Each pattern is anchored with ^ and $ and allows only surrounding whitespace, so the order
    // settles only strings that fit two patterns: "2020-05-10:00" fails date but matches
    // gYearMonth as May 2020 at offset -10:00.
    if( (match = dateTimePattern.matcher(aDateTime)).find())
    {
      // These fields are mandatory in the pattern, so the MIN_VALUE default is never returned, and
      // with at most four ASCII digits parseInt cannot fail. Values are not range-checked here:
      // month 13 or hour 99 pass through.
      int year  = parseIntGroup(aDateTime, match, 1, Integer.MIN_VALUE);
      int month = parseIntGroup(aDateTime, match, 2, Integer.MIN_VALUE);
      int day   = parseIntGroup(aDateTime, match, 3, Integer.MIN_VALUE);
      int hour  = parseIntGroup(aDateTime, match, 4, Integer.MIN_VALUE);
      int min   = parseIntGroup(aDateTime, match, 5, Integer.MIN_VALUE);
      int sec   = parseIntGroup(aDateTime, match, 6, Integer.MIN_VALUE);

      String str_ms = match.group( 7 );
      BigDecimal ms = parseFraction( str_ms );
      int timeZoneOffset = timeZoneOffset(match.group(8), match.group(9), match.group(10), match.group(11));
      return TLcdXMLDateTime.createDateTime(year, month, day, hour, min, sec, ms, timeZoneOffset);
    }
    else if ( (match = datePattern.matcher(aDateTime)).find() )
    {
      int year  = parseIntGroup(aDateTime, match, 1, Integer.MIN_VALUE);
      int month = parseIntGroup(aDateTime, match, 2, Integer.MIN_VALUE);
      int day   = parseIntGroup(aDateTime, match, 3, Integer.MIN_VALUE);
      int timeZoneOffset = timeZoneOffset(match.group(4), match.group(5), match.group(6), match.group(7));
      return TLcdXMLDateTime.createDate(year, month, day, timeZoneOffset);
    }
    else if ( (match = timePattern.matcher(aDateTime)).find() )
    {
      int hour  = parseIntGroup(aDateTime, match, 1, Integer.MIN_VALUE);
      int min   = parseIntGroup(aDateTime, match, 2, Integer.MIN_VALUE);
      int sec   = parseIntGroup(aDateTime, match, 3, Integer.MIN_VALUE);

      String str_ms = match.group( 4 );
      BigDecimal ms = parseFraction( str_ms );
      int timeZoneOffset = timeZoneOffset(match.group(5), match.group(6), match.group(7), match.group(8));
      return TLcdXMLDateTime.createTime(hour, min, sec, ms, timeZoneOffset);
    }
    else if ( (match = gDayPattern.matcher(aDateTime)).find() )
    {
      int day   = parseIntGroup(aDateTime, match, 1, Integer.MIN_VALUE);
      int timeZoneOffset = timeZoneOffset(match.group(2), match.group(3), match.group(4), match.group(5));
      return TLcdXMLDateTime.createGDay(day, timeZoneOffset);
    }
    else if ( (match = gMonthPattern.matcher(aDateTime)).find() )
    {
      int month  = parseIntGroup(aDateTime, match, 1, Integer.MIN_VALUE);
      int timeZoneOffset = timeZoneOffset(match.group(2), match.group(3), match.group(4), match.group(5));
      return TLcdXMLDateTime.createGMonth(month, timeZoneOffset);
    }
    else if ( (match = gYearPattern.matcher(aDateTime)).find() )
    {
      int year = parseIntGroup(aDateTime, match, 1, Integer.MIN_VALUE);
      int timeZoneOffset = timeZoneOffset(match.group(2), match.group(3), match.group(4), match.group(5));
      return TLcdXMLDateTime.createGYear(year, timeZoneOffset);
    }
    else if ( (match = gYearMonthPattern.matcher(aDateTime)).find() )
    {
      int year = parseIntGroup(aDateTime, match, 1, Integer.MIN_VALUE);
      int month = parseIntGroup(aDateTime, match, 2, Integer.MIN_VALUE);
      int timeZoneOffset = timeZoneOffset(match.group(3), match.group(4), match.group(5), match.group(6));
      return TLcdXMLDateTime.createGYearMonth(year, month, timeZoneOffset);
    }
    else if ( (match = gMonthDayPattern.matcher(aDateTime)).find() )
    {
      int month = parseIntGroup(aDateTime, match, 1, Integer.MIN_VALUE);
      int day = parseIntGroup(aDateTime, match, 2, Integer.MIN_VALUE);
      int timeZoneOffset = timeZoneOffset(match.group(3), match.group(4), match.group(5), match.group(6));
      return TLcdXMLDateTime.createGMonthDay(month, day, timeZoneOffset);
    }

    throw new IllegalArgumentException("Unsupported or invalid date format : " + aDateTime);
  }

  private static BigDecimal parseFraction (String aDecimals) {
    BigDecimal dec_sec = null;
    if ( aDecimals != null ) {
      // "12:00:00.250" gives fraction digits "250" and BigDecimal 0.250, keeping scale 3; with no
      // fraction the result stays null.
      dec_sec = new BigDecimal("0." + aDecimals);
    }
    return dec_sec;
  }


  /**
   * Returns signed minutes: "Z" gives 0, "+05:30" gives 330, "-02:00" gives -120;
   * Integer.MIN_VALUE means no timezone was given.
   */
  private static int timeZoneOffset(String aZ, String aSign, String aHour, String aMinute) {
    int timeZoneOffset = Integer.MIN_VALUE;
    if (aZ != null) {
      timeZoneOffset = 0;
    }
    else if (aSign != null){
      // The patterns only match sign, hour and minute together, so these 0 defaults are not
      // reached from parseDateTime.
      int hour = 0;
      if(aHour != null)
        hour = Integer.parseInt(aHour);

      int minute = 0;
      if(aMinute != null)
        minute = Integer.parseInt(aMinute);

      timeZoneOffset = hour*60 + minute;
      if (!"+".equals(aSign)) {
        timeZoneOffset = -timeZoneOffset;
      }
    }

     return timeZoneOffset;
  }

////////////////////////////////////////////////////////////////////////////
// Duration utilities
////////////////////////////////////////////////////////////////////////////

  private static final String timeZoneRegex = "(?:(Z)|(?:(\\+|\\-)(\\d\\d):(\\d\\d)))?";
  private static final String dateRegex = "\\+?(\\d\\d\\d\\d)\\-(\\d\\d)\\-(\\d\\d)";
  private static final String timeRegex = "(\\d\\d):(\\d\\d):(\\d\\d)(?:\\.(\\d*))?";
  private static final String leadingWhitespaceRegex  = "^[\\s]*";
  private static final String trailingWhitespaceRegex = "[\\s]*$";

  /**
   * Every component is optional and digit runs may be empty, so "P" or "PT" match and return a
   * duration with no field set. Example: "-P1Y2M3DT4H5M6.75S" gives negative, 1 year, 2 months, 3
   * days, 4 hours, 5 minutes, 6 seconds and fraction 0.75.
   */
  private static final String durationRegex =
          "(\\+|\\-)?P(?:(\\d*)Y)?(?:(\\d*)M)?(?:(\\d*)D)?(?:T(?:(\\d*)H)?(?:(\\d*)M)?(?:(\\d*)(?:\\.(\\d*))?S)?)?";
  /**
   * The whitespace wrappers carry the ^ and $ anchors, so find() must cover the whole input.
   */
  private static final Pattern durationPattern = Pattern.compile(leadingWhitespaceRegex + durationRegex + trailingWhitespaceRegex);


/**
 * Parses ISO 8601 Durations of format : PnYnMnDTnHnMnS
 *
 * @param aDateTime a String that specifies the duration to parse
 * @return TLcdXMLDuration containing the parsed duration
 * @exception IllegalArgumentException if the given duration cannot be parsed as a valid XML Duration
 */
  public static TLcdXMLDuration parseDuration (String aDateTime) throws IllegalArgumentException{
    Matcher match = durationPattern.matcher(aDateTime);
    if(match.find()) {
      TLcdXMLDuration duration = new TLcdXMLDuration();
      String sign = match.group(1);
      // Only "-" changes the sign; "+" or no sign leaves the duration as constructed.
      if(sign != null && sign.equals("-"))
        duration.setPositive(false);

      String y = match.group(2);
      // Digit runs have no length limit; a value above Integer.MAX_VALUE makes parseInt throw
      // NumberFormatException, which is an IllegalArgumentException.
      if ((y != null) && (y.length() > 0))
        duration.setYears(Integer.parseInt(y));


      String M = match.group(3);
      if ((M != null) && (M.length() > 0))
        duration.setMonths(Integer.parseInt(M));

      String d = match.group(4);
      if ((d != null) && (d.length() > 0))
        duration.setDays(Integer.parseInt(d));

      String H = match.group(5);
      if ((H != null) && (H.length() > 0))
        duration.setHours(Integer.parseInt(H));

      String m = match.group(6);
      if ((m != null) && (m.length() > 0))
        duration.setMinutes(Integer.parseInt(m));

      String S = match.group(7);
      if ((S != null) && (S.length() > 0))
        duration.setSeconds(Integer.parseInt(S));

      String dec_sec = match.group(8);
      if ((dec_sec != null) && (dec_sec.length() > 0))
        duration.setFractionalSeconds(new BigDecimal("0." + dec_sec));

      return duration;

    }
    throw new IllegalArgumentException ("Unsupported or invalid duration format : " + aDateTime);
  }
}
