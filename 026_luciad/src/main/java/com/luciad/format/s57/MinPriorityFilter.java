/*
 * Finds the smallest priority among other code 17050 features met in a spatial query around a
 * target point; setTarget resets the running minimum, applyOn collects it, and finish must follow
 * to store it.
 */
package com.luciad.format.s57;

import com.luciad.util.ILcdFunction;

class MinPriorityFilter implements ILcdFunction {

  private S57Point2 target;

  private int minPriority = Integer.MAX_VALUE;

  public void setTarget(S57Point2 aTarget) {
    target = aTarget;
    minPriority = Integer.MAX_VALUE;
  }

  @Override
  public boolean applyOn(Object obj) throws IllegalArgumentException {
    FeatureView feature = (FeatureView) obj;
    if (feature.getDescriptor().getRowCount() == 17050) {
      if (feature != target) {
        minPriority = Math.min(minPriority, getPriority(feature));
      }
    }
    return true;
  }

  protected int getPriority(FeatureView aFv) {
    TextValue tv = aFv.getDescriptor().getHole(17063);
    // A missing value counts as 5.
    return tv == null ? 5 : tv.getIntValue();
  }

  public void finish() {
    // Example: neighbours 3 and 7 with target 4 store 3; no neighbour stores -1.
    if (minPriority < Integer.MAX_VALUE) {
      target.setIndex(Math.min(minPriority, getPriority(target)));
    } else {
      target.setIndex(-1);
    }
  }
}
