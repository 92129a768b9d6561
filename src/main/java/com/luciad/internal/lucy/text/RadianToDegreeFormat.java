package com.luciad.internal.lucy.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Auxiliary format that wraps a delegate format working in radians, so that values are formatted
 * and parsed in degrees.
 */
public class RadianToDegreeFormat extends Format {

  /**
   * The delegate works in radians; this wrapper exposes degrees.
   */
  private Format azimuthFormat;

  public RadianToDegreeFormat(Format aAzimuthFormat) {
    azimuthFormat = aAzimuthFormat;
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    if (obj instanceof Number) {
      // Example: 180 becomes PI before it reaches the delegate.
      Double azimuth_as_radians = Math.toRadians(((Number) obj).doubleValue());
      return azimuthFormat.format(azimuth_as_radians, toAppendTo, pos);
    }
    // Just forward to delegate format
    return azimuthFormat.format(obj, toAppendTo, pos);
  }

  @Override
  public Object parseObject(String source, ParsePosition pos) {
    Object parsed = azimuthFormat.parseObject(source, pos);
    // Non-numeric results, including null on failure, are passed through unchanged.
    if (parsed instanceof Number) {
      Number number = (Number) parsed;
      return Math.toDegrees(number.doubleValue());
    }
    return parsed;
  }
}
