package com.luciad.internal.lucy.text;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.io.Serializable;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * <p>This class is an abstract class that can be used to format and parse points in textfields.
 * The parsing is equivalent with the {@link #parsePointSafely} method.
 * It can be used to managed formatter in Swing Formatted textfields.</p>
 */

public abstract class PointFormat extends Format implements Serializable {

  protected int pointType;

  protected int getFormat() {
    return pointType;
  }

  @Override
  public Object parseObject(String aPointString, ParsePosition aParsePosition) {
    return parsePointSafely(aPointString, aParsePosition);
  }

  /**
   * Parses the given text as a point.
   *
   * @param aPointString a string representation of a point
   * @return the point
   */
  public ILcdPoint parsePoint(String aPointString) throws ParseException {
    // Parsing into a clamped point rejects latitudes outside [-90,90].
    ILcd2DEditablePoint p = new ClampedLonLatPoint();
    parseInto(aPointString, new ParsePosition(0), p);
    return p;
  }

  /**
   * Parses the given text as a point, starting at the given position.
   *
   * @param aPointString a string representation of a point
   * @return the point or null when parsing fails
   */
  public ILcdPoint parsePointSafely(String aPointString, ParsePosition aParsePosition) {
    // Parse failures become null; an out-of-range latitude still throws IllegalArgumentException.
    try {
      ILcd2DEditablePoint p = new ClampedLonLatPoint();
      parseInto(aPointString, aParsePosition, p);
      return p;
    }
    catch (ParseException ex) {
      return null;
    }
  }

  /**
   * Parses the given text as a point, starting at the given position
   * and returns it in the given point.
   *
   * @param aPointString a string representation of a point
   * @param aPosition    a parsing position
   * @param aPoint       the point to be changed
   */
  public abstract void parseInto(String aPointString, ParsePosition aPosition, ILcd2DEditablePoint aPoint) throws ParseException;

  /**
   * Returns a representation of the applied Pattern.
   *
   * @return the given Pattern
   */
  public abstract String getPattern();

  /**
   * Lon/lat point that rejects latitudes outside the range [-90,90].
   */
  private static class ClampedLonLatPoint extends TLcdLonLatPoint {
    /**
     * Only latitude is checked; longitude is passed through unchanged.
     */
    @Override
    public void move2D(double aLon, double aLat) {
      if (aLat < -90 || aLat > 90) {
        throw new IllegalArgumentException("Latitude [" + aLat + "] should be in range [-90,90]");
      }
      super.move2D(aLon, aLat);
    }
  }
}
