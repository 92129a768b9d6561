/*
 * Marks a wrapped stroke as needing fallback adjustment. hasFallbackAdjustment returns true
 * whatever aEntireStroke is. appendCode forwards every argument as received except
 * aFallbackSetToFalse, which it forces to true. withHalo and scaled wrap their results again so
 * the marker is kept after those transformations.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.util.List;

/**
 * Package private implementation of {@link ALspComplexStroke} to mark all inner strokes to be combined if the stroke is created with a fallback stroke.
 */
class CombineWithFallbackStroke extends DelegatingComplexStroke {

  CombineWithFallbackStroke(ALspComplexStroke aStroke) {
    super(aStroke);
  }

  @Override
  public boolean hasFallbackAdjustment(boolean aEntireStroke) {
    // Returns true for both values of aEntireStroke.
    return true;
  }

  @Override
  boolean appendCode(List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, TLinComplexStrokeUtil.ResultMode aResultMode, double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight, boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular, boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
    // Only aFallbackSetToFalse is overridden; depth, offsets and the other flags pass through
    // unchanged.
    return super.appendCode(aSourceSFCT, aAppendArguments, aDepth, aResultMode, aFixedOffsetLeft, aRelativeOffsetLeft, aFixedOffsetRight, aRelativeOffsetRight, aRegularSetToFalse, true, aFallbackSetToFalseRegular, aAvailableAdjusted, aAvailableRegularAdjusted, aOmitWasChecked);
  }

  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Rewrapping keeps the fallback marker on the halo version of the stroke.
    return new CombineWithFallbackStroke(super.withHalo(aSizeFactor, aHaloThickness, aHaloColor));
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    return new CombineWithFallbackStroke(super.scaled(aSizeFactor, aHaloThickness, aHaloColor));
  }

  @Override
  public String toString() {
    return "CombineWithFallbackStroke{" + getWrapped() + '}';
  }
}
