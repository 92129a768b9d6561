/*
 * Marks a wrapped stroke as needing regular adjustment. hasRegularAdjustment always returns true,
 * while needsAdjustment always returns false. When code is emitted, aRegularSetToFalse and
 * aAvailableRegularAdjusted are forced to true. aFallbackSetToFalse becomes true if it already
 * was, or if the append arguments report no regular stroke. Halo and scaled results are rewrapped
 * to keep the marker.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.util.List;

/**
 * Package private implementation of {@link ALspComplexStroke} to mark all inner strokes to be combined if the stroke is created without a regular stroke.
 */
class CombineWithRegularStroke extends DelegatingComplexStroke {

  CombineWithRegularStroke(ALspComplexStroke aStroke) {
    super(aStroke);
  }

  @Override
  public boolean hasRegularAdjustment(boolean aEntireStroke) {
    return true;
  }

  @Override
  boolean needsAdjustment() {
    // Returns false whatever the wrapped stroke reports, even though hasRegularAdjustment is true.
    return false;
  }

  @Override
  boolean appendCode(List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, TLinComplexStrokeUtil.ResultMode aResultMode, double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight, boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular, boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
    // Example: with aFallbackSetToFalse false and isHasRegularStroke() false, true is passed on;
    // if a regular stroke exists, the caller's false is kept.
    return super.appendCode(aSourceSFCT, aAppendArguments, aDepth, aResultMode, aFixedOffsetLeft, aRelativeOffsetLeft, aFixedOffsetRight, aRelativeOffsetRight, true, aFallbackSetToFalse || !aAppendArguments.isHasRegularStroke(), aFallbackSetToFalseRegular, aAvailableAdjusted, true, aOmitWasChecked);
  }

  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    return new CombineWithRegularStroke(super.withHalo(aSizeFactor, aHaloThickness, aHaloColor));
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Rewrapping keeps the regular marker on the scaled stroke.
    return new CombineWithRegularStroke(super.scaled(aSizeFactor, aHaloThickness, aHaloColor));
  }

  @Override
  public String toString() {
    return "CombineWithRegularStroke{" + getWrapped() + '}';
  }
}
