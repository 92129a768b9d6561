/*
 * Lets a point edit handle be styled: for each view it asks the owning tool for the handle's point
 * in world coordinates and adds that point to the caller's list when one is returned.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

/**
 * Implementation of the ALspStyleTargetProvider for an edit handle
 */
class EditHandleStyleTargetProvider extends ALspStyleTargetProvider {

  final PointEditHandleTool owner;

  EditHandleStyleTargetProvider(PointEditHandleTool aHandle) {
    this.owner = aHandle;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aView, List<Object> aStyledTargets) {
    ILcd3DEditablePoint styleTargetPoint = owner.getStyleTargetPoint(aView);
    // The tool returns null before editing has started or when it has no point, so nothing is
    // styled then.
    if (styleTargetPoint != null) {
      aStyledTargets.add(styleTargetPoint);
    }
  }

}
