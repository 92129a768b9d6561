/*
 * Curve point whose time bounds come from the camera path view it was built from, not from its own
 * timed values. The owner's curve start indices together with curveIndex and pointOffset select
 * that view, so they must still match the path.
 */
package com.luciad.internal.lucy.addons.camerapath.path;

import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * A point of a curve of {@code CompositeCameraPath}.
 *
 * This class does nothing more but redirecting timestamps to its {@code CameraPath}
 */
class CameraPathSegment extends TimedSplinePointAlt {
  private CameraPath cameraPath;
  private int curveIndex;
  private int pointOffset;
  final CompositeCameraPath owner;

  public CameraPathSegment(CompositeCameraPath aOwner, CameraPath aCameraPath, int aCurveIndex, int aPointOffset, double u, double aTimeSeriesX, double aTimeSeriesY) {
    super(u, aTimeSeriesX, aTimeSeriesY);
    owner = aOwner;
    cameraPath = aCameraPath;
    curveIndex = aCurveIndex;
    pointOffset = aPointOffset;
  }

  @Override
  public ILcdTimeBounds getTimeBounds() {
    // The view index is the curve's first point index in the owner plus this point's offset. For
    // example, if the curve starts at 4 and the offset is 2, view 6 is used.
    return cameraPath.getView(owner.getCurveStartIndices().get(curveIndex) + pointOffset).getTimeBounds();
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return cloneAs3DEditablePoint();
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    // The copy is a plain point, so it has no link back to the path or its time bounds.
    return new TLcdXYZPoint(getX(), getY(), getZ());
  }
}
