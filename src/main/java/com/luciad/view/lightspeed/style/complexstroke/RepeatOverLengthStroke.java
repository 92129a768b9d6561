/*
 * Wraps another complex stroke and reports a length of its own, a fixed part plus a relative part,
 * in place of the wrapped stroke's length. The shader code for the repeat comes from
 * TLinComplexStrokeUtil.appendRepeatCodeImpl, which gets this stroke, the wrapped stroke and a
 * final flag set to true. withHalo and scaled first rebuild the wrapped stroke through the
 * delegating base. They then wrap the result again, so the repeat length stays attached to the new
 * stroke.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.util.List;

/**
 * Repeats the wrapped {@link ALspComplexStroke} over a fixed or relative length: this stroke
 * reports that length instead of the wrapped stroke's.
 */
class RepeatOverLengthStroke extends DelegatingComplexStroke {

  /**
   * The fixed length in the stroke's own units; withHalo and scaled multiply it by the size
   * factor.
   */
  private final double lengthFixed;
  /**
   * The relative length; scaling never changes it.
   */
  private final double lengthRelative;

  /**
   * @param aLengthFixed    the fixed length over which the stroke is repeated
   * @param aLengthRelative the relative length over which the stroke is repeated
   * @param aStroke         the repeated stroke
   */
  RepeatOverLengthStroke(double aLengthFixed, double aLengthRelative, ALspComplexStroke aStroke) {
    super(aStroke);
    lengthFixed = aLengthFixed;
    lengthRelative = aLengthRelative;
  }

  /**
   * Ignores both the scale factor and the wrapped stroke's length, so the wrapped stroke never
   * sets how long this stroke is.
   */
  @Override
  double getLength(double aScaleFactor) {
    return lengthFixed;
  }

  @Override
  double getRelativeLength(double aScaleFactor) {
    return lengthRelative;
  }

  /**
   * Without children this is always false. With them it is whatever the wrapped stroke reports.
   */
  @Override
  boolean hasNestedAdjustment(boolean aIncludeChildren) {
    return aIncludeChildren && super.hasNestedAdjustment(aIncludeChildren);
  }

  @Override
  boolean supportsFilling() {
    return false;
  }

  @Override
  boolean supportsHalo() {
    return false;
  }

  @Override
  boolean appendCode(List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, TLinComplexStrokeUtil.ResultMode aResultMode,
                     double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight,
                     boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular,
                     boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
    // The copies may run over the ends of the length, so the bounds are always checked.
    return TLinComplexStrokeUtil.appendRepeatCodeImpl(this, 0.0, getWrapped(), aSourceSFCT, aAppendArguments, aDepth, aResultMode,
                                                      aFixedOffsetLeft, aRelativeOffsetLeft, aFixedOffsetRight, aRelativeOffsetRight,
                                                      aRegularSetToFalse, aFallbackSetToFalse, aFallbackSetToFalseRegular,
                                                      aAvailableAdjusted, aAvailableRegularAdjusted, aOmitWasChecked, true);
  }

  /**
   * Only the fixed part scales. For example, a fixed length of 10 with a relative length of 0.5
   * and a size factor of 2 becomes a fixed length of 20 with the relative length still 0.5.
   */
  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    return new RepeatOverLengthStroke(lengthFixed * aSizeFactor, lengthRelative, super.withHalo(aSizeFactor, aHaloThickness, aHaloColor));
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    return new RepeatOverLengthStroke(lengthFixed * aSizeFactor, lengthRelative, super.scaled(aSizeFactor, aHaloThickness, aHaloColor));
  }

  /**
   * The getClass check keeps a subclass instance from ever equalling this class.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    RepeatOverLengthStroke that = (RepeatOverLengthStroke) o;
    // Double.compare counts NaN as equal to NaN and tells 0.0 from -0.0, matching the
    // doubleToLongBits values that hashCode uses.
    return Double.compare(that.lengthFixed, lengthFixed) == 0 && Double.compare(that.lengthRelative, lengthRelative) == 0;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Folds the high and low 32 bits of each double into the hash, so equal lengths always give
    // equal hashes.
    long temp = Double.doubleToLongBits(lengthFixed);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(lengthRelative);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "RepeatStroke{" + TLinComplexStrokeUtil.formatLength(lengthFixed, lengthRelative) + ", Stroke=" + getWrapped() + '}';
  }
}
