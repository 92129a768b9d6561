package com.luciad.internal.view.edit.handle;

import com.luciad.shape.Point2;
import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.style.composite.StyleTargetProvider;

import java.util.List;

/**
 * Styles the owner's handle point, the same one used for hit testing, and adds nothing when it is
 * null.
 */
class PointTargetProvider extends StyleTargetProvider {

  final AbstractPointHandle owner;

  PointTargetProvider(AbstractPointHandle aOwner) {
    owner = aOwner;
  }

  @Override
  public void getStyleTargetsSFCT(Object aWorldGeometry, LayerViewRef aLayer, List<Object> aResult) {
    Point2 handlePoint = owner.getHandlePoint(aLayer);
    if (handlePoint != null) {
      aResult.add(handlePoint);
    }
  }
}
