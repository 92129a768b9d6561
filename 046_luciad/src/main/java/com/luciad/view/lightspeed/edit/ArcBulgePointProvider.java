package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.PointProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Movable3D;
import com.luciad.shape.shape2D.ArcShape2D;

/**
 * Supplies the point at parameter 0.5 along the arc, the spot where the bulge handle is shown.
 */
class ArcBulgePointProvider extends PointProvider {
  final ArcShape2D shape;
  final Movable3D point;
  final ArcEditor editor;

  ArcBulgePointProvider(ArcEditor aEditor, ArcShape2D aShape, Movable3D aMovable3D) {
    editor = aEditor;
    shape = aShape;
    point = aMovable3D;
  }

  @Override
  protected ILcdPoint getPoint() {
    // Overwrites the shared point on every call, so callers must not keep the returned value
    // expecting it to stay fixed.
    shape.computePointSFCT(0.5d, point);
    return point;
  }

}
