package com.luciad.internal.lucy.format2;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * <code>LinearTransformFormat</code> is a <code>java.text.Format</code> that
 * can apply a linear transform on the numeric value found, before wrapping the
 * processed value with a delegate <code>Format</code>. The String is not changed
 * in this case.
 */
public class LinearTransformFormat extends Format {
  private Format delegate = null;
  private double offset = 0;
  private double slope = 0;
  private double inverseSlope = 0;

  /**
   * Constructs a <code>LinearTransformFormat</code> using the given delegate
   * formatter and the given linear transformation parameters.
   */
  public LinearTransformFormat(Format aFormat, double aFromA, double aFromB, double aToA, double aToB) {
    this.delegate = aFormat;
    // With 0→100 mapped to 32→212, the slope is 1.8. If aFromA equals aFromB the slope is infinite
    // and its inverse is zero.
    this.slope = (aToB - aToA)/(aFromB - aFromA);
    this.offset = aToA - aFromA*this.slope;
    this.inverseSlope = 1/this.slope;
  }

  public Object parseObject(String aSource, ParsePosition aParsePosition) {
    Object result = delegate.parseObject(aSource, aParsePosition);
    if (result instanceof Number) {
      // This is the inverse of format. With offset 32 and slope 1.8, parsed 212 gives 100.
      result = (((Number) result).doubleValue() - this.offset)*inverseSlope;
    }
    return result;
  }

  public StringBuffer format(Object aNumber, StringBuffer aToAppendTo, FieldPosition aFieldPosition) {
    Object o = aNumber;
    if (o instanceof Number) {
      // With offset 32 and slope 1.8, the value 100 is passed to the delegate as 212. A non-Number
      // input is passed through untouched.
      o = this.offset + ((Number) o).doubleValue()*slope;
    }
    return delegate.format(o, aToAppendTo, aFieldPosition);
  }
}
