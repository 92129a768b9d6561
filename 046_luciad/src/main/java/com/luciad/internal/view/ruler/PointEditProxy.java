/*
 * Lets the generic point-handle editing work on the owner's ruler point. The model reference comes
 * from the owner's point handle, moves are free in X, Y and Z, and elevation is not used. Points
 * are converted to view points by snapping them onto the surface through MeasureEditController.
 */
package com.luciad.internal.view.ruler;

import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.internal.view.edit.handle.AbstractPointHandle;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Point handle that edits the point of its owning {@link RulerEditPoint}.
 */
class PointEditProxy extends AbstractPointHandle {

  /**
   * The handle holds no point of its own, so every read goes through the owner and always sees its
   * current ruler point.
   */
  final RulerEditPoint owner;

  PointEditProxy(RulerEditPoint owner) {
    this.owner = owner;
  }

  @Override
  protected ILcdModelReference getPointReference() {
    return owner.pointHandle.getPointReference();
  }

  @Override
  protected ILcdPoint getPoint() {
    return owner.getRulerPoint();
  }

  @Override
  protected TLspMoveDescriptor.Constraints getEditHandleType() {
    return TLspMoveDescriptor.Constraints.XYZ;
  }

  @Override
  protected boolean usesElevation() {
    return false;
  }

  @Override
  protected ILcdPoint toViewPoint(TLspContext view, ILcdPoint point) {
    return MeasureEditController.snapToSurface(point, view);
  }
}
