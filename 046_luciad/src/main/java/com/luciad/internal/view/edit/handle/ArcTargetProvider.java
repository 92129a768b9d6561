/*
 * Supplies the arc handle's point and the arc center as style targets, read from the owning
 * ArcEditHandle2 on every request.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class ArcTargetProvider extends ALspStyleTargetProvider {

  final ArcEditHandle2 owner;

  ArcTargetProvider(ArcEditHandle2 aOwner) {
    owner = aOwner;
  }

  @Override
  public void getStyleTargetsSFCT(Object aWorldGeometry, TLspContext aLayer, List<Object> aResult) {
    aResult.add(owner.getPoint());
    aResult.add(owner.getArcGeometry().getCenter());
  }

}
