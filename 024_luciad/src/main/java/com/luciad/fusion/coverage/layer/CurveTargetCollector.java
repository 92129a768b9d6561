/*
 * Supplies style targets for the curve target types: after the base class resolves and descends an
 * element, each reached ILcdPoint instance is added to the output unchanged.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.k.c.l;

import java.util.List;
import java.util.Set;

class CurveTargetCollector extends GeometryTargetCollector {

  @Override
  public Set<l> getStyleTargetTypes() {
    return StyleTargets.curveTargetTypes;
  }

  @Override
  protected void collectTarget(Object aObject, List<Object> aTargetsOut) {
    if (aObject instanceof ILcdPoint) {
      aTargetsOut.add(aObject);
    }
  }
}
