/*
 * Formats an arc band's center point as "Center[x,y]" with both coordinates truncated toward zero,
 * so (12.9, -3.7) gives "Center[12,-3]". Parsing always returns null, and the argument must be an
 * ILcdArcBand or the cast throws.
 */
package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * <code>Format</code> for the center of an <code>ArcBand<code>.
 */
class CenterFormat extends Format {

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    return null;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    ILcdPoint center = ((ILcdArcBand) aObject).getCenter();
    int x = (int) center.getX();
    int y = (int) center.getY();
    aStringBuffer.append("Center[");
    aStringBuffer.append(x);
    aStringBuffer.append(",");
    aStringBuffer.append(y);
    aStringBuffer.append("]");
    return aStringBuffer;
  }
}
