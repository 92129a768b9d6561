package com.luciad.lucy.addons.asterix;

import com.luciad.internal.samples.lucy.e.NullValueFormat;

import java.text.Format;

/**
 * Factory for Format classes, they are used to format objects to Strings and vice versa.
 */
class FormatFactory {

  /**
   * Create a formatter that handles fixed values with the given length.
   *
   * @param aLength  the length of the values to be accepted.
   * @param aAllowNull <code>true</code> if the value <code>null</code> is allowed,
    *         <code>false</code> otherwise.
   *
   */
  public static Format createFixedFormat(int aLength, boolean aAllowNull) {
    // With aAllowNull, the format is wrapped in a NullValueFormat. Otherwise null is rejected like
    // any other invalid value.
    return wrapFormat(new FixedValueFormat(aLength), aAllowNull);
  }

  /**
   * Create a formatter for Integer values between zero and the given maximum value.
   *
   * @param aMaxValue  the maximum value of the values to be accepted.
   * @param aAllowNull <code>true</code> if the value <code>null</code> is allowed,
    *         <code>false</code> otherwise
   *
   */
  public static Format createIntegerFormat(int aMaxValue, boolean aAllowNull) {
    // Accepts the range 0 to aMaxValue inclusive. Negative values are rejected.
    return wrapFormat(new BoundedIntegerFormat(aMaxValue), aAllowNull);
  }

  /**
   * Create a formatter that handles strings with the given maximum length and which only contains alphanumeric characters and the space character
   *
   * @param aMaxLength the maximum length of the values to be accepted.
   * @param aAllowNull <code>true</code> if the value <code>null</code> is allowed,
    *         <code>false</code> otherwise
   *
   */
  public static Format createAlphanumericFormat(int aMaxLength, boolean aAllowNull) {
    // Only uppercase A to Z, digits 0 to 9 and space are accepted. Lowercase letters are rejected.
    return wrapFormat(new AlphanumericFormat(aMaxLength), aAllowNull);
  }

  private static Format wrapFormat(Format aFormat, boolean aAllowNull) {
    if (aAllowNull) {
      return new NullValueFormat(aFormat);
    } else {
      return aFormat;
    }
  }
}
