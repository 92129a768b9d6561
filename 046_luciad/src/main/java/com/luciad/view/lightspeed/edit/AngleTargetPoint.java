/*
 * Supplies the position of one pitch corner of a 3D arc as a live point: every read through the
 * delegating point recomputes that corner from the arc's current state into one reused point.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.DelegatingPoint;
import com.luciad.internal.shape.arc.ArcCorner;
import com.luciad.internal.shape.arc.ArcSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.EditableArc3D;
import com.luciad.shape.shape3D.EditablePoint3D;

/**
 * Corner point of an arc, recomputed from the arc each time it is requested.
 */
class AngleTargetPoint extends DelegatingPoint {

  final EditableArc3D shape;
  final ArcCorner angleType;
  final EditablePoint3D point;

  final ArcShapeEditor owner;

  AngleTargetPoint( ArcShapeEditor aOwner, EditableArc3D aShape, ArcCorner aAngleType, EditablePoint3D aPoint ) {
    owner = aOwner;
    shape = aShape;
    angleType = aAngleType;
    point = aPoint;
  }

  @Override
  protected ILcdPoint getPoint() {
    // Overwrites the shared point in place, so callers keep seeing the same instance change.
    ArcSupport.getInstance().computeCornerPoint( shape, angleType, point );
    return point;
  }
}
