package com.luciad.view.gxy.editor;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * <code>Format</code> which shows a radius, given as a <code>Double</code>, as a diameter in meters.
 */
class DiameterFormat extends Format {

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    return null;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    // The Double is truncated before doubling, e.g. 2.7 gives 2 and prints "4 m"; any other type
    // fails the cast.
    int x = ((Double) aObject).intValue();
    aStringBuffer.append(x*2);
    aStringBuffer.append(" m");
    return aStringBuffer;
  }
}
