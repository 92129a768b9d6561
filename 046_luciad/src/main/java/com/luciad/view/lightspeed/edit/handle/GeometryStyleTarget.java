/*
 * Supplies the one style target for a shape edit handle: the handle's geometry converted by
 * toProjectedShape for the layer's context. If the conversion throws, nothing is added to the
 * list.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class GeometryStyleTarget extends ALspStyleTargetProvider {

  final ShapeEditHandle handle;

  GeometryStyleTarget(ShapeEditHandle aHandle) {
    handle = aHandle;
  }

  @Override
  public void getStyleTargetsSFCT(Object aStyledObject, TLspContext aLayerViewRef, List<Object> aStyleTargets) {
    try {
      aStyleTargets.add(handle.toProjectedShape(handle.getGeometry(), aLayerViewRef));
    } catch (Exception ignored) {
    }
  }
}
