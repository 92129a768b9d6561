package com.luciad.internal.view.edit.handle;

import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Point handle that delegates to its owning ElevationPointHandle.
 */
class OwnerPointHandle extends AbstractPointHandle {
  /**
   * All point data and view conversion come from this owner.
   */
  final ElevationPointHandle owner;

  /**
   * Constructs a point handle for the given elevation point handle.
   * @param aOwner the owner
   */
  OwnerPointHandle(ElevationPointHandle aOwner) {
    owner = aOwner;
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
    // Restricts the drag to the Z axis.
    return TLspMoveDescriptor.Constraints.Z;
  }

  @Override
  protected boolean usesElevation() {
    return this.owner.usesElevation();
  }

  @Override
  protected ILcdPoint toViewPoint(TLspContext aRef, ILcdPoint aModelPoint) {
    // The owner's computeEditPoint does the conversion, so this returns null in plain views or on
    // a failed transformation.
    return owner.computeEditPoint(aRef, aModelPoint);
  }
}
