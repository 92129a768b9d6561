/*
 * Spatial-query callback that widens a target surface's range: for each other depth feature whose
 * bounds fully contain the target's, the float at hole 87 lowers the target's priority float or
 * raises its scale. setTarget must run before the query, and applyOn always returns true.
 */
package com.luciad.format.s57;

import com.luciad.internal.format.s52.SymbolUtil;
import com.luciad.util.ILcdFunction;

class HeightRangeFilter implements ILcdFunction {

  private S57Surface target;

  public void setTarget(S57Surface aTarget) {
    target = aTarget;
  }

  @Override
  public boolean applyOn(Object obj) {
    FeatureView feature = (FeatureView) obj;
    Spatial data = feature.getDescriptor();
    int v = data.getRowCount();
    if (SymbolUtil.isDepthFeature(feature) && !feature.equals(target)) {
      if (feature.getBounds().contains2D(target.getBounds())) {
        TextValue depthr = data.getHole(87);
        if (depthr != null) {
          float drval1 = depthr.getFloatValue();
          // Example: range [3,8] and value 1 give [1,8]; a NaN bound takes whatever value comes.
          if (drval1 < target.getPriorityFloat() || Float.isNaN(target.getPriorityFloat())) {
            target.setPriorityFloat(drval1);
          }
          if (drval1 > target.getScale() || Float.isNaN(target.getScale())) {
            target.setScale(drval1);
          }
        }
      }
    }

    return true;
  }
}
