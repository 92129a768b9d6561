/*
 * Adapts an ExtrudedPointHandle to AbstractPointHandle. It forwards the point, its model
 * reference, the elevation flag and view projection to the wrapped handle, and always reports the
 * Z move constraint.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;

class ExtrudedHandleDelegate extends AbstractPointHandle {

  final ExtrudedPointHandle handle;

  ExtrudedHandleDelegate(ExtrudedPointHandle aHandle) {
    handle = aHandle;
  }

  @Override
  protected ILcdModelReference getPointReference() {
    return handle.getPointReference();
  }

  @Override
  protected ILcdPoint getPoint() {
    return handle.getPoint();
  }

  @Override
  protected TLspMoveDescriptor.Constraints getEditHandleType() {
    return TLspMoveDescriptor.Constraints.Z;
  }

  @Override
  protected boolean usesElevation() {
    return handle.usesElevation();
  }

  @Override
  protected ILcdPoint toViewPoint(TLspContext aLayerView, ILcdPoint aPoint) {
    return handle.projectToView(aLayerView, aPoint);
  }
}
