package com.luciad.format.xml.datatype;

import java.math.BigDecimal;

/**
 * A class representing an XMLSchema duration.
 * <h3>Format</h3>
 * Durations are similar to ISO 8601 duration format, with the addition that optional negation is present.
 * <pre>
 * -PnYnMnDTnHnMnS
 * </pre>
 * Where <em>n</em> represents a number of times, and where:
 * <ul>
 * <li><b>-</b> Optional minus sign</li>
 *
 * <li><b>P</b> Required duration designator.</li>
 *
 * <li><b>nY</b> Number of years denoted in the fields by the unsigned integer 'n' followed by the letter Y</li>
 *
 * <li><b>nM</b> Number of months denoted in the fields by the unsigned integer 'n' followed by the letter M</li>
 *
 * <li><b>nD</b> Number of days denoted in the fields by an unsigned integer 'n' followed by the letter D.</li>
 *
 * <li><b>T</b> Required time designator that precedes the time components.<br>
 * If no time components are present, the previous T must be omitted.</li>
 *
 * <li><b>nH</b> Number of hours denoted in the fields by an unsigned integer 'n' followed by the letter H.</li>
 *
 * <li><b>nM</b> Number of minutes denoted in the fields by an unsigned integer 'n' followed by the letter M.</li>
 *
 * <li><b>nS</b> Number of seconds denoted in the fields by an unsigned integer 'n' followed by the letter S.</li>
 * </ul>
 *
 * <h4>Example</h4>
 * -P0Y0M1DT2H3M4S
 *
 * @see javax.xml.datatype.Duration
 */
public class TLcdXMLDuration {

  /**
   * Marks a component as not set. toString omits such components.
   */
  public static final int FIELD_UNDEFINED = Integer.MIN_VALUE;

  private int years = FIELD_UNDEFINED;
  private int months = FIELD_UNDEFINED;
  private int days = FIELD_UNDEFINED;
  private int hours = FIELD_UNDEFINED;
  private int minutes = FIELD_UNDEFINED;
  private int seconds = FIELD_UNDEFINED;
  private BigDecimal fractionalSeconds;
  /**
   * The sign is kept separately from the components, which are printed as given after the optional
   * '-'.
   */
  private boolean positive = true;

  public int getYears() {
    return years;
  }

  public void setYears(int aYears) {
    years = aYears;
  }

  public int getMonths() {
    return months;
  }

  public void setMonths(int aMonths) {
    months = aMonths;
  }

  public int getDays() {
    return days;
  }

  public void setDays(int aDays) {
    days = aDays;
  }

  public int getHours() {
    return hours;
  }

  public void setHours(int aHours) {
    hours = aHours;
  }

  public int getMinutes() {
    return minutes;
  }

  public void setMinutes(int aMinutes) {
    minutes = aMinutes;
  }

  public int getSeconds() {
    return seconds;
  }

  public void setSeconds(int aSeconds) {
    seconds = aSeconds;
  }

  public BigDecimal getFractionalSeconds() {
    return fractionalSeconds;
  }

  public void setFractionalSeconds(BigDecimal aFractionalSeconds) {
    fractionalSeconds = aFractionalSeconds;
  }

  public boolean isPositive() {
    return positive;
  }

  public void setPositive(boolean aIsPositive) {
    positive = aIsPositive;
  }

  @Override
  public String toString() {
    StringBuffer sbuf = new StringBuffer();
    if (!positive) {
      sbuf.append('-');
    }
    sbuf.append('P');
    if (years != FIELD_UNDEFINED) {
      sbuf.append(years);
      sbuf.append('Y');
    }
    if (months != FIELD_UNDEFINED) {
      sbuf.append(months);
      sbuf.append('M');
    }
    if (days != FIELD_UNDEFINED) {
      sbuf.append(days);
      sbuf.append('D');
    }
    // 'T' is written only when some time component is set, since the format requires it to be
    // omitted otherwise.
    if (hours != FIELD_UNDEFINED || minutes != FIELD_UNDEFINED || seconds != FIELD_UNDEFINED || fractionalSeconds != null) {
      sbuf.append('T');
    }
    if (hours != FIELD_UNDEFINED) {
      sbuf.append(hours);
      sbuf.append('H');
    }
    if (minutes != FIELD_UNDEFINED) {
      sbuf.append(minutes);
      sbuf.append('M');
    }
    if (seconds != FIELD_UNDEFINED) {
      if (fractionalSeconds != null) {
        // Converting an int through double is exact, so 4 seconds plus 0.50 prints as "4.50S".
        BigDecimal bigDec = new BigDecimal((double) seconds);
        BigDecimal sum = fractionalSeconds.add(bigDec);
        sbuf.append(sum);
      } else {
        sbuf.append(seconds);
      }
      sbuf.append('S');
    } else {
      if (fractionalSeconds != null) {
        sbuf.append(fractionalSeconds);
        sbuf.append('S');
      }
    }

    // A length of 2 or less means only "P" or "-P" was written, so a duration with no components
    // prints as "PT0S" or "-PT0S".
    if (sbuf.length() <= 2) {
      sbuf.append("T0S");
    }

    return sbuf.toString();
  }
}
