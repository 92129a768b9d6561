/*
 * Style targets holding a fixed list of shape styles and a geometry based flag, both given at
 * construction. getTargets always returns null, so callers rely on hasExplicitShapes and
 * getShapes.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.List;

/**
 * Style targets which contain an explicit list of target features.
 */
final class ListStyleTargets extends StyleTargets {
  private final List<? extends ALspStyle> shapes;
  private final boolean geometryBased;

  /**
   * The list is stored by reference, without copying.
   */
  ListStyleTargets(List<? extends ALspStyle> aList, boolean aGeometryBased) {
    shapes = aList;
    geometryBased = aGeometryBased;
  }

  @Override
  public List<? extends ALspStyle> getTargets(Object aCandidate, TLspContext aView) {
    return null;
  }

  @Override
  public boolean hasExplicitShapes() {
    return true;
  }

  @Override
  public List<? extends ALspStyle> getShapes() {
    return shapes;
  }

  @Override
  public boolean isGeometryBased() {
    return geometryBased;
  }
}
