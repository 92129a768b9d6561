package com.luciad.view.graphics;

import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class LabelRenderState {

  boolean visible;

  double opacity;
  ILcd2DEditablePoint shape;

  final LabelLayout owner;

  LabelRenderState(LabelLayout owner) {
    this.owner = owner;
    this.visible = false;
    this.opacity = 0f;
    this.shape = new MutablePoint2D();
  }

  void copyStateFrom(LabelRenderState other) {
    this.visible = other.visible;
    this.opacity = other.opacity;
    // The shape is copied, so later changes through either state do not show in the other.
    this.shape = other.shape.cloneAs2DEditablePoint();
  }

}
