/*
 * Repeats a wrapped complex stroke a fixed number of times, so its length is the wrapped stroke's
 * length times that count. Shader code comes from TLinComplexStrokeUtil.appendRepeatCodeImpl, as
 * for RepeatOverLengthStroke, but with the final flag set to false. Halo and scaling are passed on
 * to the wrapped stroke, and the count is kept.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.util.List;

/**
 * Repeats the wrapped {@link ALspComplexStroke} a given number of times, one after the other.
 */
class RepeatStroke extends DelegatingComplexStroke {

  /**
   * Multiplies both length parts; a count of 0 gives a length of 0.
   */
  private final int repeatCount;

  /**
   * @param aRepeatCount the number of times the stroke is repeated
   * @param aStroke      the repeated stroke
   */
  RepeatStroke(int aRepeatCount, ALspComplexStroke aStroke) {
    super(aStroke);
    repeatCount = aRepeatCount;
  }

  /**
   * For example, a wrapped stroke with a fixed length of 8 and a count of 3 reports 24. The scale
   * factor reaches the wrapped stroke unchanged.
   */
  @Override
  double getLength(double aScaleFactor) {
    return super.getLength(aScaleFactor) * repeatCount;
  }

  @Override
  double getRelativeLength(double aScaleFactor) {
    return super.getRelativeLength(aScaleFactor) * repeatCount;
  }

  @Override
  boolean hasNestedAdjustment(boolean aIncludeChildren) {
    // Only the repeated stroke itself can have a nested adjustment.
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

  /**
   * The last argument is false here, whereas RepeatOverLengthStroke passes true to have the bounds
   * checked.
   */
  @Override
  boolean appendCode(List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, TLinComplexStrokeUtil.ResultMode aResultMode,
                     double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight,
                     boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular,
                     boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
    // The copies are anchored at the start of this stroke.
    return TLinComplexStrokeUtil.appendRepeatCodeImpl(this, 0.0, getWrapped(), aSourceSFCT, aAppendArguments, aDepth, aResultMode,
                                                      aFixedOffsetLeft, aRelativeOffsetLeft, aFixedOffsetRight, aRelativeOffsetRight,
                                                      aRegularSetToFalse, aFallbackSetToFalse, aFallbackSetToFalseRegular,
                                                      aAvailableAdjusted, aAvailableRegularAdjusted, aOmitWasChecked, false);
  }

  /**
   * Only the wrapped stroke is rebuilt. The length follows from its new length, so no factor is
   * applied here.
   */
  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    return new RepeatStroke(repeatCount, super.withHalo(aSizeFactor, aHaloThickness, aHaloColor));
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    return new RepeatStroke(repeatCount, super.scaled(aSizeFactor, aHaloThickness, aHaloColor));
  }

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
    RepeatStroke that = (RepeatStroke) o;
    // Besides the class and the wrapped stroke, which super.equals compares, only the count is
    // compared.
    return repeatCount == that.repeatCount;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + repeatCount;
    return result;
  }

  @Override
  public String toString() {
    return "RepeatStroke{" + repeatCount + " x " + getWrapped() + '}';
  }
}
