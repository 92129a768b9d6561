/*
 * Spatial-query callback for a target point: the first neighbour of shape type 0 whose code is in
 * either list stops the query, and the second list also hides the target; any other feature lets
 * the query go on.
 */
package com.luciad.format.s57;

import com.luciad.util.ILcdFunction;

class PointFeatureFilter implements ILcdFunction {

  private S57Point2 target;

  public void setTarget(S57Point2 aTarget) {
    target = aTarget;
  }

  @Override
  public boolean applyOn(Object obj) throws IllegalArgumentException {

    FeatureView feature = (FeatureView) obj;
    if (feature.getShapeType() == 0) {
      int code = feature.getDescriptor().getRowCount();
      switch (code) {
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 17028:
        return false;

      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 76:
      case 77:
      case 17029:
        target.setHidden(true);
        return false;
      default:
        break;
      }
    }

    return true;
  }
}
