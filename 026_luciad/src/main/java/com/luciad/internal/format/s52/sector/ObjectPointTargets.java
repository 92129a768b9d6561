package com.luciad.internal.format.s52.sector;

import com.luciad.format.s57.CompoundPoint;
import com.luciad.shape.ShapeAdapter;
import com.luciad.view.lightspeed.LayerContext;
import com.luciad.view.lightspeed.style.styler.StyleTargetProvider;

import java.util.List;

class ObjectPointTargets extends StyleTargetProvider {
  /**
   * Adds one target, a ShapeAdapter around the compound point; the domain object must be a
   * CompoundPoint.
   */
  @Override
  public void getStyleTargetsSFCT(Object aDomainObject, LayerContext aPaintState, List<Object> aResultList) {
    CompoundPoint compoundPoint = (CompoundPoint) aDomainObject;
    aResultList.add(new ShapeAdapter(compoundPoint));
  }
}
