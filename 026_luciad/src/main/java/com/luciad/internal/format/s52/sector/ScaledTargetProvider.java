package com.luciad.internal.format.s52.sector;

import com.luciad.internal.shape.ScaledPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.LayerContext;
import com.luciad.view.lightspeed.style.styler.StyleTargetProvider;

import java.util.List;

class ScaledTargetProvider extends StyleTargetProvider {
  private final StyleTargetProvider delegate;
  private final double scale;

  ScaledTargetProvider(StyleTargetProvider delegate, double scale) {
    this.delegate = delegate;
    this.scale = scale;
  }

  @Override
  public void getStyleTargetsSFCT(Object aDomainObject, LayerContext aPaintState, List<Object> aResultList) {
    delegate.getStyleTargetsSFCT(aDomainObject, aPaintState, aResultList);
    // Replaces index 0 with a ScaledPoint, which must be a Point. This is the delegate's first
    // target only if the list started empty; later targets stay unscaled.
    aResultList.set(0, new ScaledPoint((ILcdPoint) aResultList.get(0), scale));
  }
}
