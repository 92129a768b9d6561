/*
 * Formats duration measures as hours, minutes and seconds text such as "01h 02m 05.4s", and parses
 * such text back into a measure in seconds. There are four fixed seconds precisions, from whole
 * seconds to thousandths. Each shared instance holds a precision index that selects its name in
 * PATTERNS and, in formatDuration and parseDuration, the seconds NumberFormat passed to the static
 * helpers formatSeconds and parseSeconds. Parsing locates the first 'h', 'm' and 's' markers,
 * checks their order with isOrdered and reads each field with parseField; text without usable
 * markers is read as a plain number of seconds.
 */
package com.luciad.internal.lucy.text;

import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Utility class to format durations.
 */
@Deprecated
public class DurationFormat extends Format {

  /**
   * Precision indices; each is both an index into PATTERNS and the switch key in formatDuration
   * and parseDuration.
   */
  static final int PRECISION_SECONDS = 0;
  static final int PRECISION_TENTHS = 1;
  static final int PRECISION_HUNDREDTHS = 2;
  static final int PRECISION_THOUSANDTHS = 3;
  
  public static final DurationFormat FORMAT_SECONDS = new DurationFormat(PRECISION_SECONDS);
  public static final DurationFormat FORMAT_TENTHS = new DurationFormat(PRECISION_TENTHS);
  public static final DurationFormat FORMAT_HUNDREDTHS = new DurationFormat(PRECISION_HUNDREDTHS);
  public static final DurationFormat FORMAT_THOUSANDTHS = new DurationFormat(PRECISION_THOUSANDTHS);

  private static final int SECONDS_PER_MINUTE = 60;
  private static final int MINUTES_PER_HOUR = 60;
  private static final int SECONDS_PER_HOUR = MINUTES_PER_HOUR * SECONDS_PER_MINUTE;

  /**
   * Shared by all four instances, configured in the static block below, and using the default
   * locale's number symbols.
   */
  private static final NumberFormat TWO_DIGIT_INTEGER_FORMAT = NumberFormat.getNumberInstance();
  private static final NumberFormat ONE_DECIMAL_FORMAT = NumberFormat.getNumberInstance();
  private static final NumberFormat TWO_DECIMAL_FORMAT = NumberFormat.getNumberInstance();
  private static final NumberFormat THREE_DECIMAL_FORMAT = NumberFormat.getNumberInstance();

  private static final TLinDoubleFormat DOUBLE_FORMAT = new TLinDoubleFormat();

  private static final String PATTERNS[] = new String[]{
      "HHh MMm SSs",
      "HHh MMm SS.Ss",
      "HHh MMm SS.SSs",
      "HHh MMm SS.SSSs",  
      };

  private static final DurationFormat[] ALL_FORMATS = new DurationFormat[]{
      FORMAT_SECONDS,
      FORMAT_TENTHS,
      FORMAT_HUNDREDTHS,
      FORMAT_THOUSANDTHS
  };

  static {
    // Hours and minutes get at least two integer digits, no fraction and no upper digit limit, so
    // 125 hours prints as 125. The seconds formats cap the integer part at two digits and fix the
    // fraction at one, two or three places.
    TWO_DIGIT_INTEGER_FORMAT.setMinimumIntegerDigits(2);
    TWO_DIGIT_INTEGER_FORMAT.setMinimumFractionDigits(0);
    TWO_DIGIT_INTEGER_FORMAT.setMaximumFractionDigits(0);

    ONE_DECIMAL_FORMAT.setMinimumIntegerDigits(2);
    ONE_DECIMAL_FORMAT.setMaximumIntegerDigits(2);
    ONE_DECIMAL_FORMAT.setMinimumFractionDigits(1);
    ONE_DECIMAL_FORMAT.setMaximumFractionDigits(1);

    TWO_DECIMAL_FORMAT.setMinimumIntegerDigits(2);
    TWO_DECIMAL_FORMAT.setMaximumIntegerDigits(2);
    TWO_DECIMAL_FORMAT.setMinimumFractionDigits(2);
    TWO_DECIMAL_FORMAT.setMaximumFractionDigits(2);

    THREE_DECIMAL_FORMAT.setMinimumIntegerDigits(2);
    THREE_DECIMAL_FORMAT.setMaximumIntegerDigits(2);
    THREE_DECIMAL_FORMAT.setMinimumFractionDigits(3);
    THREE_DECIMAL_FORMAT.setMaximumFractionDigits(3);
  }

  private final int precision;

  private DurationFormat(int aPrecision) {
    precision = aPrecision;
  }

  public String getName() {
    return PATTERNS[ precision ];
  }

  /**
   * An unknown name throws IllegalArgumentException rather than returning null.
   */
  public static DurationFormat fromName(String aPattern) {
    for (DurationFormat format : ALL_FORMATS) {
      if (format.getName().equals(aPattern)) {
        return format;
      }
    }
    throw new IllegalArgumentException("Could not find format for name " + aPattern + "!");
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aPosition) {
    // Only measures whose unit exists and has the DURATION measure type are accepted. The text
    // goes into a new StringBuffer, and aStringBuffer and aPosition are left untouched.
    if (aObject instanceof ILcdISO19103Measure && ((ILcdISO19103Measure) aObject).getUnitOfMeasure() != null && TLcdISO19103MeasureTypeCodeExtension.DURATION
        .equals(((ILcdISO19103Measure) aObject).getUnitOfMeasure().getMeasureType())) {
      return new StringBuffer(formatDuration((ILcdISO19103Measure) aObject));
    } else {
      throw new IllegalArgumentException("Only ILcdISO19103Measure objects with a duration unit are supported.");
    }
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    // Spaces are stripped first, so "01h 02m 05.4s" is read as "01h02m05.4s". The index advances
    // only on success, so a null result with an unchanged index lets Format.parseObject(String)
    // report a ParseException.
    ILcdISO19103Measure result = parseDuration(aString.replace(" ", ""));
    if (result != null) {
      aParsePosition.setIndex(aString.length());
    }
    return result;
  }  

  /**
   * Formats a duration measure into a human readable string.<br>
   * Output will look like this "HHh MMm SS.SSs".
   */
  public String formatDuration(ILcdISO19103Measure aTimeInSeconds) {
    // Only whole-second precision rounds before splitting, because its seconds formatter has no
    // fraction digits. Every case passes false for aSupressHours, so hours are always printed.
    switch (precision) {
    case PRECISION_SECONDS:
      return formatSeconds(aTimeInSeconds, TWO_DIGIT_INTEGER_FORMAT, TWO_DIGIT_INTEGER_FORMAT, TWO_DIGIT_INTEGER_FORMAT, true, false);
    case PRECISION_TENTHS:
      return formatSeconds(aTimeInSeconds, TWO_DIGIT_INTEGER_FORMAT, TWO_DIGIT_INTEGER_FORMAT, ONE_DECIMAL_FORMAT, false, false);
    case PRECISION_HUNDREDTHS:
      return formatSeconds(aTimeInSeconds, TWO_DIGIT_INTEGER_FORMAT, TWO_DIGIT_INTEGER_FORMAT, TWO_DECIMAL_FORMAT, false, false);
    case PRECISION_THOUSANDTHS:
      return formatSeconds(aTimeInSeconds, TWO_DIGIT_INTEGER_FORMAT, TWO_DIGIT_INTEGER_FORMAT, THREE_DECIMAL_FORMAT, false, false);
    default:
      throw new IllegalArgumentException("Unknown duration format.");
    }
  }
  
  /**
   * Parses the given String using one of default formats and returns a normalized duration.
   */
  public ILcdISO19103Measure parseDuration(String aText) {
    // Precision changes only the seconds formatter; hours and minutes are read with
    // TWO_DIGIT_INTEGER_FORMAT in every case.
    switch (precision) {
    case PRECISION_SECONDS:
      return parseSeconds(aText, TWO_DIGIT_INTEGER_FORMAT, TWO_DIGIT_INTEGER_FORMAT, TWO_DIGIT_INTEGER_FORMAT);
    case PRECISION_TENTHS:
      return parseSeconds(aText, TWO_DIGIT_INTEGER_FORMAT, TWO_DIGIT_INTEGER_FORMAT, ONE_DECIMAL_FORMAT);
    case PRECISION_HUNDREDTHS:
      return parseSeconds(aText, TWO_DIGIT_INTEGER_FORMAT, TWO_DIGIT_INTEGER_FORMAT, TWO_DECIMAL_FORMAT);
    case PRECISION_THOUSANDTHS:
      return parseSeconds(aText, TWO_DIGIT_INTEGER_FORMAT, TWO_DIGIT_INTEGER_FORMAT, THREE_DECIMAL_FORMAT);
    default:
      throw new IllegalArgumentException("Unknown duration format.");
    }
  }

  private static String formatSeconds(ILcdISO19103Measure aTimeInSeconds, NumberFormat aHourFormatter, NumberFormat aMinuteFormatter, NumberFormat aSecondFormatter, boolean aRoundSeconds, boolean aSupressHours) {
    // The value is converted to the unit's standard value, which the arithmetic below treats as
    // seconds.
    double secs = aTimeInSeconds.getUnitOfMeasure().convertToStandard(aTimeInSeconds.getValue());
    if (aRoundSeconds) {
      secs = Math.round(secs);
    }

    // For 3725.4 at tenths: hours are 3725 / 3600 = 1, minutes are (int) 125.4 / 60 = 2, and
    // seconds are 3725.4 - 3600 - 120 = 5.4, giving "01h 02m 05.4s". The int casts truncate toward
    // zero, so -90 gives minutes -1 and seconds -30.
    int returnHours = ((int) secs) / SECONDS_PER_HOUR;
    int returnMinute = ((int) (secs - returnHours * SECONDS_PER_HOUR)) / SECONDS_PER_MINUTE;
    double returnSecond = (secs - returnHours * SECONDS_PER_HOUR - returnMinute * SECONDS_PER_MINUTE);

    StringBuilder sb = new StringBuilder();
    if (!aSupressHours || returnHours != 0) {
      sb.append(aHourFormatter.format(returnHours));
      sb.append("h ");
    }
    sb.append(aMinuteFormatter.format(returnMinute));
    sb.append("m ");
    sb.append(aSecondFormatter.format(returnSecond));
    sb.append("s");

    return sb.toString();
  }

  private static ILcdISO19103Measure parseSeconds(String aInput, NumberFormat aHourFormatter, NumberFormat aMinuteFormatter, NumberFormat aSecondFormatter) {
    try {
      int hIndex = aInput.indexOf('h');
      int mIndex = aInput.indexOf('m');
      int sIndex = aInput.indexOf('s');

      // When the markers are out of order, or none is present, the whole input is read by
      // DOUBLE_FORMAT as a bare number of seconds, so "90" gives 90 s.
      if (!isOrdered(hIndex, mIndex, sIndex)) {
        return new TLcdISO19103Measure(((Number) DOUBLE_FORMAT.parseObject(aInput)).doubleValue(), TLcdUnitOfMeasureFactory.DURATION_SECONDS);
      }

      Number h = 0, m = 0, s = 0;


      // Each field runs from just after the previous marker that is present up to its own marker.
      // For "1h30m", hours come from "1", minutes from "30", and the missing seconds stay 0.
      if (hIndex != -1) { // we have hours
        h = parseField(aInput, 0, hIndex, aHourFormatter);

        if (mIndex != -1) { // we have minutes
          m = parseField(aInput, hIndex + 1, mIndex, aMinuteFormatter);

          if (sIndex != -1) {// we have seconds
            s = parseField(aInput, mIndex + 1, sIndex, aSecondFormatter);
          }
        } else if (sIndex != -1) { // we have seconds
          s = parseField(aInput, hIndex + 1, sIndex, aSecondFormatter);
        }

      } else if (mIndex != -1) { // we have minutes
        m = parseField(aInput, 0, mIndex, aMinuteFormatter);

        if (sIndex != -1) {// we have seconds
          s = parseField(aInput, mIndex + 1, sIndex, aSecondFormatter);
        }
      } else { // only seconds
        s = parseField(aInput, 0, sIndex, aSecondFormatter);
      }

      // The fields combine as s + 60 * (m + 60 * h), so "1h30m" gives 0 + 60 * (30 + 60) = 5400
      // seconds.
      double durationInSeconds = s.doubleValue() + SECONDS_PER_MINUTE * (m.doubleValue() + (MINUTES_PER_HOUR * h.doubleValue()));
      return new TLcdISO19103Measure(durationInSeconds, TLcdUnitOfMeasureFactory.DURATION_SECONDS);
    } catch (ParseException e) {
      return null;
    }
  }

  private static boolean isOrdered(int aHIndex, int aMIndex, int aSIndex) {
    // With all three markers present they must appear as h, m, s; with two, that pair must be in
    // order; with one, any position passes; with none the result is false, which sends
    // parseSeconds to its plain-number fallback.
    if (aHIndex != -1 && aMIndex != -1 && aSIndex != -1) {
      return aHIndex < aMIndex && aMIndex < aSIndex;
    } else if (aHIndex != -1 && aMIndex != -1) {
      return aHIndex < aMIndex;
    } else if (aHIndex != -1 && aSIndex != -1) {
      return aHIndex < aSIndex;
    } else if (aMIndex != -1 && aSIndex != -1) {
      return aMIndex < aSIndex;
    }
    return aHIndex != -1 || aMIndex != -1 || aSIndex != -1;
  }

  private static Number parseField(String aInput, int aStartIndex, int aEndIndex, NumberFormat aNumberFormat) throws ParseException {
    String field = aInput.substring(aStartIndex, aEndIndex).trim();
    // An empty field, as before the h in "h5m", counts as 0 instead of failing the parse.
    if (field.isEmpty()) return 0;
    return (Number) aNumberFormat.parseObject(field);
  }
}
