/*
 * Supplies style targets by asking the owning SketchGeometryHandler for a point for the given
 * layer context, ignoring the styled object, and adds that point to the list only when it is not
 * null.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class StyleTargetCollector extends ALspStyleTargetProvider{

  final SketchGeometryHandler owner;

  StyleTargetCollector(SketchGeometryHandler aOwner) {
    owner = aOwner;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aLayerRef, List<Object> lSourceInfo) {
    ILcd3DEditablePoint target = owner.getStyleTarget(aLayerRef);
    if (target != null) {
      lSourceInfo.add(target);
    }
  }
}
