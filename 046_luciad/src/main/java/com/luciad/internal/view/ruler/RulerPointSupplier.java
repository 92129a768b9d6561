package com.luciad.internal.view.ruler;

import com.luciad.internal.view.edit.handle.AbstractPointHandle;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.editable.MovablePoint;

/**
 * {@code RulerPointSupplier} provides new points for the ruler, in the model reference of the ruler layer's model.
 */
class RulerPointSupplier extends AbstractPointHandle {


  final RulerController owner;

  RulerPointSupplier(RulerController rulerController) {
    this.owner = rulerController;
  }

  @Override
  protected ILcdModelReference getPointReference() {
    // New points are expressed in the model reference of the ruler layer's model.
    return owner.layer.getModel().getModelReference();
  }

  @Override
  protected ILcdPoint getPoint() {
    // Returns a new point on every call, so callers can modify it freely.
    return new MovablePoint();
  }

  @Override
  protected boolean usesElevation() {
    // No elevation is used for the points.
    return false;
  }
}
