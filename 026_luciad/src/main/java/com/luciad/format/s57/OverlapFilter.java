/*
 * Spatial-query callback that settles how a target point relates to other code 75 features sharing
 * its bounds. setTarget caches the target's range from holes 136 and 137. applyOn hides the target
 * on any such neighbour, locks it when that neighbour lacks a bound, and marks it when a
 * neighbour's range overlaps and is wider.
 */
package com.luciad.format.s57;

import com.luciad.util.ILcdFunction;

class OverlapFilter implements ILcdFunction {
  private S57Point2 target;

  private boolean hasRange = false;

  private float minValue;
  private float maxValue;

  /**
   * Must be called before each query; clearing hasRange keeps a target without both bounds from
   * reusing the previous target's range.
   */
  public void setTarget(S57Point2 aTarget) {
    target = aTarget;
    hasRange = false;
    // the height range of the target, if it has one
    TextValue min = target.getDescriptor().getHole(136);
    TextValue max = target.getDescriptor().getHole(137);
    if (min != null && max != null) {
      minValue = min.getFloatValue();
      maxValue = max.getFloatValue();
      hasRange = true;
    }
  }

  @Override
  public boolean applyOn(Object obj) throws IllegalArgumentException {
    FeatureView feature = (FeatureView) obj;
    if (feature != target && feature.getDescriptor().getRowCount() == 75) {

      target.setHiddenState(true);

      if ((feature.getDescriptor().getHole(136) == null)
        || (feature.getDescriptor().getHole(137) == null)) {
        target.setLocked(true);
      }
      if (!hasRange) {
        // Returning false tells the query to stop, so a target without a range stops at its first
        // neighbour.
        return false;
      }
      TextValue min = feature.getDescriptor().getHole(136);
      TextValue max = feature.getDescriptor().getHole(137);
      if (min != null && max != null) {
        float minValue = min.getFloatValue();
        float maxValue = max.getFloatValue();

        // look if there is an overlap between object and our viewing range
        if ((this.minValue < minValue && minValue < this.maxValue)
          || (this.minValue < maxValue && maxValue < this.maxValue)
          || (minValue < this.minValue && this.minValue < maxValue)
          || (minValue < this.maxValue && this.maxValue < maxValue)) {

          // the overlapping feature has a wider range than the target
          if (maxValue - minValue > this.maxValue - this.minValue) {
            // Example: target [2,5] and neighbour [4,10]: 4 lies strictly inside, and width 6
            // exceeds 3, so the target is marked; identical ranges pass no strict test.
            target.setMarked(true);
            return false;
          }
        }
      }
    }
    return true;
  }
}
