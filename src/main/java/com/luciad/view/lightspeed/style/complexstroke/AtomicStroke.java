/*
 * Wraps another complex stroke so that it is handled as one unit. It reports a nested adjustment
 * and being shiftable in every case, and when emitting code it forwards all arguments unchanged
 * except the omit flag. Halo and scaling results are wrapped again so they stay atomic.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.util.List;

/**
 * Package private implementation of {@link ALspComplexStroke} to be used to wrap an entire stroke.
 */
class AtomicStroke extends DelegatingComplexStroke {

  AtomicStroke(ALspComplexStroke aStroke) {
    super(aStroke);
  }

  @Override
  public boolean hasNestedAdjustment(boolean aIncludeChildren) {
    // Returns true whatever aIncludeChildren is, and whatever the wrapped stroke reports.
    return true;
  }

  @Override
  boolean isShiftable() {
    return true;
  }

  @Override
  boolean appendCode(List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, TLinComplexStrokeUtil.ResultMode aResultMode, double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight, boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular, boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
    // built atomic stroke can't omit
    return super.appendCode(aSourceSFCT, aAppendArguments, aDepth, aResultMode, aFixedOffsetLeft, aRelativeOffsetLeft, aFixedOffsetRight, aRelativeOffsetRight, aRegularSetToFalse, aFallbackSetToFalse, aFallbackSetToFalseRegular, aAvailableAdjusted, aAvailableRegularAdjusted, true);
  }

  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Since isShiftable is always true here, only isIconable decides: an iconable stroke gets its
    // halo as a whole, otherwise the halo is built on the wrapped stroke and rewrapped.
    if (isIconable() && isShiftable()) {
      return new HaloTexturedStroke(this, aSizeFactor, aHaloThickness, aHaloColor);
    }
    return new AtomicStroke(getWrapped().withHalo(aSizeFactor, aHaloThickness, aHaloColor));
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Wrapping the scaled result keeps it atomic after scaling.
    return new AtomicStroke(super.scaled(aSizeFactor, aHaloThickness, aHaloColor));
  }

  @Override
  public String toString() {
    return "AtomicStroke{" + getWrapped() + '}';
  }
}
