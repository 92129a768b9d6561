/*
 * Holds one control point's coordinates for a SmoothCameraPath and takes its time bounds from the
 * owner's curve.
 */
package com.luciad.internal.lucy.addons.camerapath.path;

import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.b.R;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class SmoothCameraPoint extends PathPoint {

  final SmoothCameraPath owner;
  private int pointIndex;

  public SmoothCameraPoint(SmoothCameraPath owner, int pointIndex, double x, double y, double z) {
    super(x, y, z);
    this.owner = owner;
    this.pointIndex = pointIndex;
  }

  /**
   * Uses the curve control point at the index stored when this point was created.
   */
  @Override
  public ILcdTimeBounds getTimeBounds() {
    return owner.curve.getControlPoint(pointIndex).getTimeBounds();
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return cloneAs3DEditablePoint();
  }

  /**
   * Clones carry only the coordinates, not the owner or the index.
   */
  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new R(getX(), getY(), getZ());
  }

}
