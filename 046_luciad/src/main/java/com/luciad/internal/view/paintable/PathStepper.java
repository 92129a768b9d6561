/*
 * Visits indices, reads the point at each one from the pick buffer and grows the target bounds
 * until they enclose every point visited.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

class PathStepper implements IndexVisitor {
  final StrokeModel owner;
  final PickBuffer source;
  final ILcd3DEditableBounds target;
  boolean firstStep;
  Point3D position;

  PathStepper(StrokeModel strokeModel, PickBuffer pickBuffer, ILcd3DEditableBounds boundsShape) {
    owner = strokeModel;
    source = pickBuffer;
    target = boundsShape;
    firstStep = true;
    position = new Point3D();
  }

  @Override
  public boolean visit(int aIdx) throws IllegalArgumentException {
    source.readPoint(aIdx, position);

    // The first visit collapses the target to a zero-size box at the first point, discarding what
    // it held before; the flag is never reset, so each pass needs a new stepper.
    if (firstStep) {
      target.move3D(position);
      target.setWidth(0);
      target.setHeight(0);
      target.setDepth(0);
      firstStep = false;
    } else {
      target.setToIncludePoint3D(position);
    }

    return false;
  }
}
