package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.PointSupplier;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ArcBand2D;
import com.luciad.shape.shape2D.PointShape2D;

class MinRadiusCornerSupplier extends PointSupplier {

  final CircleEditor3 editor;
  final ArcBand2D circle;
  final PointShape2D cornerPoint;

  MinRadiusCornerSupplier(CircleEditor3 editor, ArcBand2D aCircle, PointShape2D aPointShape) {
    this.editor = editor;
    this.circle = aCircle;
    this.cornerPoint = aPointShape;
  }

  /**
   * Overwrites cornerPoint with corner 0 on every call and returns that same instance, so holders
   * of it see the latest position.
   */
  protected ILcdPoint getPoint() {
    circle.corner2DEditablePointSFCT(0, cornerPoint);
    return cornerPoint;
  }
}
