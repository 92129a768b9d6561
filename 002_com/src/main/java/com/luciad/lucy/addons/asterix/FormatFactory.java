/*
 * Creates java.text formats for ASTERIX fields: a FixedLengthFormat, an integer format limited to
 * 0 through a maximum, or an alphanumeric format of limited length. When the wrap flag is true,
 * the format is returned inside one j instance.
 */
package com.luciad.lucy.addons.asterix;

import java.text.Format;

/**
 * Creates an ASTERIX format for a given value restriction.
 */
class FormatFactory {

  public static Format createFixedFormat(int aMaxChars, boolean aDoWrap) {
    return wrapIfNeeded(new FixedLengthFormat(aMaxChars), aDoWrap);
  }

  public static Format createBoundedFormat(int aMaxValue, boolean aDoWrap) {
    return wrapIfNeeded(new BoundedIntegerFormat(aMaxValue), aDoWrap);
  }

  public static Format createAlphanumericFormat(int aMaxChars, boolean aDoWrap) {
    return wrapIfNeeded(new AlphanumericFormat(aMaxChars), aDoWrap);
  }

  private static Format wrapIfNeeded(Format aFormat, boolean aDoWrap) {
    if (aDoWrap) {
      return new com.luciad.internal.samples.lucy.e.j(aFormat);
    } else {
      return aFormat;
    }
  }

}
