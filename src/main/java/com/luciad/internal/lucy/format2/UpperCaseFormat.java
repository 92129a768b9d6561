package com.luciad.internal.lucy.format2;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * <code>UpperCaseFormat</code> is a <code>java.text.Format</code> that wraps
 * around another <code>Format</code>. The UpperCase format will always convert
 * the string to uppercase that the wrapped <code>Format</code> produces. Any
 * string that is parsed is not changed and is forwarded to the wrapped
 * <code>Format</code>.
 */
public class UpperCaseFormat extends Format {

  private Format delegate;

  public UpperCaseFormat(Format aFormat) {
    delegate = aFormat;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer,
                             FieldPosition aFieldPosition) {
    // The result is a new buffer holding the whole content in upper case, including text the
    // caller had appended before. A null from the delegate is passed on as null.
    aStringBuffer = delegate.format(aObject, aStringBuffer, aFieldPosition);
    return aStringBuffer != null ?
        new StringBuffer(aStringBuffer.toString().toUpperCase()) :
        null;
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    // Input is not case-converted. The delegate receives the string as given.
    return delegate.parseObject(aString, aParsePosition);
  }
}
