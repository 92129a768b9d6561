/*
 * Decorates another target provider by replacing the first target in the list with a ScaledPoint
 * built from that point and the fixed scale.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.internal.shape.ScaledPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class ScaledTargetProvider extends ALspStyleTargetProvider {
  private final ALspStyleTargetProvider delegate;
  private final double scale;

  ScaledTargetProvider(ALspStyleTargetProvider delegate, double scale) {
    this.delegate = delegate;
    this.scale = scale;
  }

  @Override
  public void getStyleTargetsSFCT(Object aDomainObject, TLspContext aPaintState, List<Object> aResultList) {
    delegate.getStyleTargetsSFCT(aDomainObject, aPaintState, aResultList);
    // The list must hold at least one entry whose first element is an ILcdPoint; index 0 is the
    // delegate's own target only when the list was empty on entry.
    aResultList.set(0, new ScaledPoint((ILcdPoint) aResultList.get(0), scale));
  }
}
