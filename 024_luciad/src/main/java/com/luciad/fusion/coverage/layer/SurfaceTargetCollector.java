/*
 * Supplies style targets for the surface target types: after the base class resolves and descends
 * an element, each reached instance of s is added to the output unchanged.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.shape.s;
import com.luciad.view.lightspeed.k.c.l;

import java.util.List;
import java.util.Set;

class SurfaceTargetCollector extends GeometryTargetCollector {

  @Override
  public Set<l> getStyleTargetTypes() {
    return StyleTargets.surfaceTargetTypes;
  }

  @Override
  protected void collectTarget(Object aObject, List<Object> aTargetsOut) {
    if (aObject instanceof s) {
      aTargetsOut.add(aObject);
    }
  }
}
