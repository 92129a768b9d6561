package com.luciad.internal.format.s52.sector;

import com.luciad.view.lightspeed.LayerContext;
import com.luciad.view.lightspeed.style.styler.StyleTargetProvider;

import java.util.List;

class CenterTargetProvider extends StyleTargetProvider {
  /**
   * Adds the NamedShape's bounds as the single target; other types fail the cast.
   */
  @Override
  public void getStyleTargetsSFCT(Object aDomainObject, LayerContext aPaintState, List<Object> aResultList) {
    aResultList.add(((NamedShape) aDomainObject).getBounds());
  }
}
