package com.luciad.internal.ogc.sld.composite;

import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.style.BaseStyle;

import java.util.List;

/**
 * Style targets which contain an explicit list of target features.
 */
final class ListStyleTargets extends StyleTargets {
  private final List<? extends BaseStyle> shapes;
  private final boolean geometryBased;

  /**
   * The list is kept as given, without a copy. Whether the targets are geometry based is fixed
   * here.
   */
  ListStyleTargets(List<? extends BaseStyle> aList, boolean aGeometryBased) {
    shapes = aList;
    geometryBased = aGeometryBased;
  }

  /**
   * Returns null. The targets are exposed only through getShapes.
   */
  @Override
  public List<? extends BaseStyle> getTargets(Object aCandidate, LayerViewRef aView) {
    return null;
  }

  @Override
  public boolean hasExplicitShapes() {
    return true;
  }

  @Override
  public List<? extends BaseStyle> getShapes() {
    return shapes;
  }

  @Override
  public boolean isGeometryBased() {
    return geometryBased;
  }
}
