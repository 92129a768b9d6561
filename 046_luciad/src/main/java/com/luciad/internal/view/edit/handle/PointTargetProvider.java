/*
 * Reports the owner's handle point from getHandlePoint as the only style target, or nothing when
 * it is null, so drawing uses the same 2D or elevated position as hit testing.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class PointTargetProvider extends ALspStyleTargetProvider {

  final AbstractPointHandle owner;

  PointTargetProvider(AbstractPointHandle aOwner) {
    owner = aOwner;
  }

  @Override
  public void getStyleTargetsSFCT(Object aWorldGeometry, TLspContext aLayer, List<Object> aResult) {
    ILcdPoint handlePoint = owner.getHandlePoint(aLayer);
    if (handlePoint != null) {
      aResult.add(handlePoint);
    }
  }
}
