package com.luciad.view.lightspeed.edit;

import com.luciad.shape.Circle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.PlanarCircle;
import com.luciad.shape.shape3D.Circle3D;

class PlanarRadiusHandle extends CircleHandleBase {

  final CircleEditor2 factory;

  PlanarRadiusHandle(CircleEditor2 aFactory, Circle3D aCircle) {
    super(aCircle);
    factory = aFactory;
  }

  @Override
  protected Circle createCircle(ILcdPoint aCenter, double aRadius) {
    // Only x and y of the center are used, so any height is dropped. No model reference is needed
    // for a planar circle.
    return new PlanarCircle(aCenter.getX(), aCenter.getY(), aRadius);
  }
}
