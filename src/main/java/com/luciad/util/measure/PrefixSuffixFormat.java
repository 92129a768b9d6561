package com.luciad.util.measure;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Decorator for a {@link Format}, that will add the given (and optional) prefix and suffix to the formatted result.
 */
class PrefixSuffixFormat extends Format {

  private final Format format;
  private final String prefix;
  private final String suffix;

  /**
   * A null prefix or suffix is simply left out.
   */
  PrefixSuffixFormat(Format aFormat, String aPrefix, String aSuffix) {
    format = aFormat;
    prefix = aPrefix;
    suffix = aSuffix;
  }

  @Override
  public StringBuffer format(Object aObj, StringBuffer aBuffer, FieldPosition aFieldPosition) {
    StringBuffer result = new StringBuffer();
    if (prefix != null) {
      result.append(prefix);
    }
    result.append(format.format(aObj, aBuffer, aFieldPosition));
    if (suffix != null) {
      result.append(suffix);
    }
    return result;
  }

  /**
   * Parsing delegates unchanged and does not strip the prefix or suffix.
   */
  @Override
  public Object parseObject(String aSource, ParsePosition aPos) {
    return format.parseObject(aSource, aPos);
  }
}
