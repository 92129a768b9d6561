package com.luciad.internal.lucy.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Wrapper for a <code>Format</code> instance that scales any <code>Number</code>s by a fixed linear factor.
 */
public class LinearScaledFormat extends Format {

  /**
   * The format to wrap.
   */
  private Format referenceFormat = null;

  /**
   * The number to add to the scaled input value.
   */
  private double offset = 0;

  /**
   * The number to multiply the input value with.
   */
  private double scale = 0;

  /**
   * The number to multiply the parsed value with after removing the offset (this is the inverse of scale).
   */
  private double inverseScale = 0;

  /**
   * Creates a new <code>LinearScaledFormat</code> instance with the specified <code>Format</code> instance, <code>from</code> scale, and <code>to</code> scale.
   *
   * @param aReferenceFormat the Format to wrap.
   * @param aFromMin the minimum input value.
   * @param aFromMax the maximum input value.
   * @param aToMin the minimum <code>Number</code> to parse/format.
   * @param aToMax the maximum <code>Number</code> to format.
   */
  public LinearScaledFormat(Format aReferenceFormat, double aFromMin, double aFromMax, double aToMin, double aToMax) {
    referenceFormat = aReferenceFormat;
    // The value v is formatted as aToMin + (v - aFromMin) * scale. For example, from 0..1 to 32..212 gives
    // scale 180, so 0.5 formats as 122.
    scale           = (aToMax - aToMin) / (aFromMax - aFromMin);
    offset          = aToMin - aFromMin * scale;
    // This is double division, so equal aFromMin and aFromMax give an infinite scale rather than
    // an exception.
    inverseScale    = 1.0/scale;
  }

  /**
   * <p>
   * This override takes a given <code>String</code>, uses the <code>referenceFormat</code> to parse that
   * <code>String</code> into a <code>Number</code>, subtracts <code>offset</code> and scales the result by
   * <code>inverseScale</code>. The result is a (scaled) <code>Number</code>.
   * </p>
   * <p>
   * If <code>aString</code> cannot be properly parsed, the result is <code>null</code>.
   * </p>
   */
  @Override
  public Object parseObject(String aString, ParsePosition aParseposition) {
    Object obj = referenceFormat.parseObject(aString, aParseposition);
    if (obj instanceof Number) {
      Number n = (Number) obj;
      // This inverts format: with the example above, 122 parses back to (122 - 32) / 180 = 0.5.
      // Non-Number results, including null from a failed parse, are returned unchanged.
      obj = (n.doubleValue() - offset) * inverseScale;
    }
    return obj;
  }

  /**
   * <p>
   * This override takes a given <code>Number</code>, scales it by <code>scale</code>, adds <code>offset</code>, and
   * uses the <code>referenceFormat</code> to format that scaled <code>Number</code>.
   * </p>
   */
  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringbuffer, FieldPosition aFieldposition) {
    if (aObject instanceof Number) {
      // Non-Number objects are passed to referenceFormat unscaled.
      aObject = offset + ((Number) aObject).doubleValue() * scale;
    }
    return referenceFormat.format(aObject, aStringbuffer, aFieldposition);
  }
}
