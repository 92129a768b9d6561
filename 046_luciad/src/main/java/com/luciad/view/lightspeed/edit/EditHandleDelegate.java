/*
 * Adapts an IndexedEditHandle to the PointHandleBase contract so that the owner can reuse its
 * screen hit-testing. The point, reference, editability and projection are all forwarded to the
 * owner, and the kind is fixed to Z.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.view.lightspeed.edit.handle.PointHandleBase;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.edit.request.HandleKind;

class EditHandleDelegate extends PointHandleBase {
  final IndexedEditHandle owner;

  EditHandleDelegate(IndexedEditHandle aOwner) {
    super();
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
  protected HandleKind getKind() {
    // The kind is fixed, so every hit found through this delegate is reported as a Z-kind handle,
    // whatever the owner is.
    return HandleKind.Z;
  }

  @Override
  protected boolean isPointEditable() {
    return owner.isPointEditable();
  }

  @Override
  protected ILcdPoint projectPoint(TLspContext layerView, ILcdPoint someProxy) {
    return owner.projectPoint(layerView, someProxy);
  }
}
