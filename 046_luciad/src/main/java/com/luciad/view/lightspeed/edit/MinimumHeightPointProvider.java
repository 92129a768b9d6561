package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.ExtrudedPointProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.BoundsShape;

class MinimumHeightPointProvider extends ExtrudedPointProvider {

  final BoundsShape shape;
  final AnchorOwner owner;

  MinimumHeightPointProvider(AnchorOwner aOwner, BoundsShape aShape) {
    super();
    owner = aOwner;
    shape = aShape;
  }

  @Override
  protected ILcdPoint getPoint() {
    return shape.getFocusPoint();
  }
}
