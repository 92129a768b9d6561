/*
 * Format that writes an object by appending its toString to the buffer, leaving the field position
 * alone; parsing is not supported.
 */
package com.luciad.view.gxy.editor;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

class PointCoordinateFormat extends Format {

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    // A null obj throws NullPointerException here.
    toAppendTo.append(obj.toString());
    return toAppendTo;
  }

  @Override
  public Object parseObject( String source, ParsePosition pos) {
    // no support for parsing.
    return null;
  }
}
