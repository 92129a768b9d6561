/*
 * Presents a wrapped point at Z 0 or, when elevating, at its own Z, rereading it and rewriting one
 * reused copy on each getPoint call.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.internal.shape.DelegatingPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

class ElevatedPoint extends DelegatingPoint {
  private ILcdPoint fPoint;
  private ILcd3DEditablePoint editablePoint;
  private boolean elevate;

  ElevatedPoint(ILcdPoint aPoint2, boolean aElevate) {
    fPoint = aPoint2;
    elevate = aElevate;
    editablePoint = fPoint.cloneAs3DEditablePoint();
  }

  protected ILcdPoint getPoint() {
    // An elevated Z near zero is pushed 0.1 away, e.g. 0.05 becomes 0.15 and -0.02 becomes -0.12.
    if (Math.abs(fPoint.getZ()) < 0.1 && elevate) {
      editablePoint.move3D(fPoint.getX(), fPoint.getY(), (fPoint.getZ() >= 0) ? fPoint.getZ() + 0.1 : fPoint.getZ() - 0.1);
    } else {
      editablePoint.move3D(fPoint.getX(), fPoint.getY(), elevate ? fPoint.getZ() : 0);
    }
    return editablePoint;
  }
}
