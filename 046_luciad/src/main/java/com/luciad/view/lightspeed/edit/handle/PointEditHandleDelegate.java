/*
 * Adapts a PointEditHandle to the PointHandle base. Point, model reference and editability queries
 * are forwarded to the owner, so picks and hit tests always read the owner's current values.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.internal.view.edit.handle.point.PointHandle;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

class PointEditHandleDelegate extends PointHandle {

  final PointEditHandle owner;

  PointEditHandleDelegate(PointEditHandle aHandle) {
    owner = aHandle;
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
  protected boolean isPointEditable() {
    return owner.isPointEditable();
  }
}
