/*
 * Adds the focus point of each domain object, which must be an ILcdShape, as its only style
 * target.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class PointFocusTargets extends ALspStyleTargetProvider {
  @Override
  public void getStyleTargetsSFCT(Object aDomainObject, TLspContext aPaintState, List<Object> aResultList) {
    aResultList.add(((ILcdShape) aDomainObject).getFocusPoint());
  }
}
