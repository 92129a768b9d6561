/*
 * Style target provider that ignores the styled object and appends the two height-adjusted handle
 * points that its owning RadiusHandleSet computes for the given context.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class HandleTargetProvider extends ALspStyleTargetProvider {
  final RadiusHandleSet owner;

  HandleTargetProvider(RadiusHandleSet radiusHandleSet) {
    owner = radiusHandleSet;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aLayerViewRef, List<Object> aResult) {
    List<Object> targets = owner.computeHandleTargets(aLayerViewRef);
    aResult.addAll(targets);
  }
}
