/*
 * Converts between a point and text of the form x, a comma and a space, then y. One replaceable
 * distance format writes and reads both numbers. format appends to the caller's buffer.
 * parseObject follows the ParsePosition rules of java.text.Format: it advances the index on
 * success, and on failure restores the index and sets an error index. With the default pattern,
 * the point (1250, 830) is written as "1250.00, 830.00".
 */
package com.luciad.internal.samples.common.text;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formats and parses the x and y of a point of a grid reference as two distances separated by a
 * comma, for example "1250.00 m, 830.00 m". The distances use the distance format that is set.
 */
public class GridPointFormat extends Format {

  private static final String SEPARATOR = ", ";

  /**
   * Shared by format and parseObject, so a replacement must also parse to a Number, or parsing
   * always fails.
   */
  private Format distanceFormat = new DecimalFormat("0.00");

  /**
   * Sets the format of the x and y distances.
   *
   * @param aDistanceFormat a format that formats and parses numbers
   */
  public void setDistanceFormat(Format aDistanceFormat) {
    distanceFormat = aDistanceFormat;
  }

  public Format getDistanceFormat() {
    return distanceFormat;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aToAppendTo, FieldPosition aPosition) {
    if (!(aObject instanceof ILcdPoint)) {
      // Null and objects that are not points are rejected rather than written.
      throw new IllegalArgumentException("Cannot format " + aObject + ": not an ILcdPoint");
    }
    ILcdPoint point = (ILcdPoint) aObject;
    aToAppendTo.append(distanceFormat.format(point.getX()));
    aToAppendTo.append(SEPARATOR);
    aToAppendTo.append(distanceFormat.format(point.getY()));
    return aToAppendTo;
  }

  /**
   * Parses an x and a y distance separated by a comma; the result is a point. On failure, the
   * error index of the position is set and null is returned.
   */
  @Override
  public Object parseObject(String aSource, ParsePosition aPosition) {
    // Kept so that a failure can put the index back where parsing began.
    int start = aPosition.getIndex();
    TextUtil.skipWhitespace(aSource, aPosition);
    Object x = distanceFormat.parseObject(aSource, aPosition);
    if (!(x instanceof Number)) {
      return fail(aPosition, start);
    }
    TextUtil.skipWhitespace(aSource, aPosition);
    // The comma must be the next character after the x and any whitespace; in "12 ; 3" parsing
    // stops at the semicolon.
    if (aPosition.getIndex() >= aSource.length() || aSource.charAt(aPosition.getIndex()) != ',') {
      return fail(aPosition, start);
    }
    // Steps over the comma only after it has been checked.
    aPosition.setIndex(aPosition.getIndex() + 1);
    TextUtil.skipWhitespace(aSource, aPosition);
    Object y = distanceFormat.parseObject(aSource, aPosition);
    if (!(y instanceof Number)) {
      return fail(aPosition, start);
    }
    // Only x and y are read, so the point gets no z from the text.
    return new TLcdXYPoint(((Number) x).doubleValue(), ((Number) y).doubleValue());
  }

  private static Object fail(ParsePosition aPosition, int aStart) {
    // The error index marks where parsing stopped, and resetting the index tells the caller that
    // nothing was consumed.
    aPosition.setErrorIndex(aPosition.getIndex());
    aPosition.setIndex(aStart);
    return null;
  }
}
