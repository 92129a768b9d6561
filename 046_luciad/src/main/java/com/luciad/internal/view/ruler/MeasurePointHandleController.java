/*
 * Lets the shared point-handle logic read its point and model reference from the owning
 * MeasurePointHandle, restricts moves to XYZ, and snaps view points to the surface.
 */
package com.luciad.internal.view.ruler;

import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.internal.view.edit.handle.AbstractPointHandle;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;

class MeasurePointHandleController extends AbstractPointHandle {

  MeasurePointHandleController(MeasurePointHandle aPointHandle) {
    owner = aPointHandle;
  }

  @Override
  protected ILcdModelReference getPointReference() {
    return owner.getPointReference();
  }

  @Override
  protected ILcdPoint getPoint() {
    return owner.getPoint();
  }

  @Override
  protected TLspMoveDescriptor.Constraints getEditHandleType() {
    return TLspMoveDescriptor.Constraints.XYZ;
  }

  @Override
  protected boolean usesElevation() {
    // Follows the owner's flag, and MeasurePointHandle returns false, so elevation is not used.
    return owner.isPointEditable();
  }

  @Override
  protected ILcdPoint toViewPoint(TLspContext aView, ILcdPoint aPoint) {
    //clamp the point to the surface.
    return MeasureEditController.snapToSurface(aPoint, aView);
  }

  final MeasurePointHandle owner;
}
