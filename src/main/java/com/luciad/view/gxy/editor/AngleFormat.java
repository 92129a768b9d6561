/*
 * Formats an arc band's start and arc angles with each truncated to an int, so 45.7 and 90.2 give
 * "Angles[45,90]". Parsing always returns null, and an argument that is not an ILcdArcBand makes
 * the cast throw.
 */
package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdArcBand;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * <code>Format</code> for the angles of an <code>ArcBand<code>.
 */
class AngleFormat extends Format {

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    return null;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    ILcdArcBand arcband = (ILcdArcBand) aObject;
    aStringBuffer.append("Angles[");
    aStringBuffer.append((int) arcband.getStartAngle());
    aStringBuffer.append(",");
    aStringBuffer.append((int) arcband.getArcAngle());
    aStringBuffer.append("]");
    return aStringBuffer;
  }
}
