package com.luciad.internal.lucy.format2;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * <p/>
 * <code>PercentFormat</code> is a <code>java.text.Format</code> than can be used to format a percent value. This means that numbers will be multiplied by 100, appended with the "%"-sign and may be grouped into thousands. An empty <code>String</code> and a
 * <code>null</code> pointer will both be interpreted to be equivalent.
 * </p>
 */

public class PercentFormat extends Format {

  private NumberFormat numberFormat;

  /**
   * Constructs a <code>PercentFormat</code> that uses the default number format when
   * <code>aGroupThreeDigits</code> is <code>true</code>, and the en-US number format otherwise. It
   * will show the number of digits after the decimal point set by <code>aNumberOfDigits</code>.
   *
   * @param aGroupThreeDigits <code>true</code> to use the default number format, <code>false</code> to use the en-US number format
   * @param aNumberOfDigits   the number of digits shown after the decimal point
   */
  public PercentFormat(boolean aGroupThreeDigits, int aNumberOfDigits) {
    if (aGroupThreeDigits) {
      numberFormat = NumberFormat.getNumberInstance();
    } else {
      numberFormat = NumberFormat.getInstance(new Locale("en", "US"));
    }
    // The minimum and maximum are equal, so output always has exactly aNumberOfDigits decimals.
    // With 1 digit, 0.125 formats as "12.5%".
    numberFormat.setMaximumFractionDigits(aNumberOfDigits);
    numberFormat.setMinimumFractionDigits(aNumberOfDigits);
  }

  /**
   * <p/>
   * Returns the formatted string representation of the given <code>Number</code> object in percent as a <code>StringBuffer</code> containing the resulting string. This means that a number will be multiplied by 100 and in the given
   * <code>StringBuffer</code> appended with the "%"-sign. Note that the resulting string may also be grouped into thousands and shows a fixed number of digits after the decimal point. These properties are
   * set at construction time.
   * </p>
   *
   * @param aNumber      a <code>Number</code> to be formatted to a percent <code>String</code>
   * @param aToAppendTo  a <code>StringBuffer</code> to which appends the resulting <code>String</code>
   * @param aFieldPosition ignored
   * @return a <code>StringBuffer</code> containing the resulting <code>String</code>
   */

  public StringBuffer format(Object aNumber, StringBuffer aToAppendTo, FieldPosition aFieldPosition) {
    try {
      // The value is scaled by 100 before formatting, and "%" is appended with no space.
      String result = numberFormat.format(((Number) aNumber).doubleValue() * 100.0);
      return aToAppendTo.append(result + "%");
    }
    catch (ClassCastException e) {
      // A non-Number input is reported as IllegalArgumentException instead of ClassCastException.
      throw new IllegalArgumentException("Can only format instances of Number");
    }
    catch (java.lang.NullPointerException e2) {
      // A null input is reported as IllegalArgumentException instead of NullPointerException.
      throw new IllegalArgumentException("Trying to format Null object");
    }
  }

  /**
   * <p/>
   * Convert a percent <code>String</code> to a <code>java.lang.Number</code> object.
   * <p/>
   * Filtering is needed because we cannot use the <code>java.text.NumberFormat.parse()</code> method on a <code>String</code> which contains other characters than digits. Furthermore a percentage value will be divided by 100.
   *
   * @param aSource         The string to be parsed
   * @param aParsePosition  A <code>ParsePosition</code> that indicates were parsing must start and where errors occur
   * @return                The parsed object as a <code>Double</code>. If a parse error occurs, returns null.
   */
  public Object parseObject(String aSource, ParsePosition aParsePosition) {
    if (aSource == null) {
      return null;
    }

    // Surrounding spaces are dropped before looking for '%', so " 12.5 % " is accepted.
    String source = aSource.trim();
    int percentPos = source.indexOf('%');
    if (percentPos >= 0) {
      // '%' is allowed only as the last character. Otherwise the error index points just past it.
      if (percentPos != source.length() - 1) {
        aParsePosition.setIndex(0);
        aParsePosition.setErrorIndex(percentPos + 1);
        return null;
      }
      source = source.substring(0, percentPos).trim();
    }

    Number result = numberFormat.parse(source, aParsePosition);

    // The parse fails if nothing was read, or if characters remain after the number. On failure
    // the index goes back to 0 and the error index records where reading stopped, unless the error
    // index was already set.
    if (aParsePosition.getIndex() == 0 || aParsePosition.getIndex() != source.length() || aParsePosition.getErrorIndex() != -1) {
      if (aParsePosition.getErrorIndex() == -1) {
        aParsePosition.setErrorIndex(aParsePosition.getIndex());
      }
      aParsePosition.setIndex(0);
      return null;
    } else {
      // The index is set to the full untrimmed input length, so "12.5%" parses to 0.125.
      aParsePosition.setIndex(aSource.length());
      return result.doubleValue()/ 100.0d;
    }
  }
}
