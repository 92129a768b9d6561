/*
 * Anchors AnchorOwner's maximum-height handle at the bounds' focus point. The point is read on
 * every getPoint call, so the anchor follows edits to the bounds.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.ExtrudedPointProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

class MaximumHeightPointProvider extends ExtrudedPointProvider {

  final ILcd3DEditableBounds shape;
  final AnchorOwner owner;

  MaximumHeightPointProvider(AnchorOwner aOwner, ILcd3DEditableBounds aShape) {
    super();
    owner = aOwner;
    shape = aShape;
  }

  @Override
  protected ILcdPoint getPoint() {
    return shape.getFocusPoint();
  }
}
