/*
 * Supplies style targets for the point target types: after the base class resolves and descends an
 * element, each reached instance of O is added to the output unchanged.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.shape.O;
import com.luciad.view.lightspeed.k.c.l;

import java.util.List;
import java.util.Set;

class PointTargetCollector extends GeometryTargetCollector {

  @Override
  public Set<l> getStyleTargetTypes() {
    return StyleTargets.pointTargetTypes;
  }

  @Override
  public void collectTarget(Object aObject, List<Object> aTargetsOut) {
    if (aObject instanceof O) {
      aTargetsOut.add(aObject);
    }
  }
}
