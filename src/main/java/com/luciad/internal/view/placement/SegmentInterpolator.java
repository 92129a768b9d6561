package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

class SegmentInterpolator{

  final private Object ownerObject;
  final private ILcdPoint targetPoint;
  final private ILcdPoint sourcePoint;
  private TLcdXYZPoint interpolatedPoint;
  private double lastParameter = Double.NaN;

  /**
   * The second argument becomes the target point (parameter 1) and the third the source point
   * (parameter 0).
   */
  public SegmentInterpolator(Object ownerObject, ILcdPoint other, ILcdPoint target) {
    this.ownerObject = ownerObject;
    this.targetPoint = other;
    this.sourcePoint = target;
  }

  private void interpolateInto(double t, ILcd3DEditablePoint result) {
    // Linear blend: 0 gives the source and 1 the target. For example, 0.25 between (0,0,0) and
    // (4,8,0) gives (1,2,0). Values outside [0,1] extrapolate.
    result.move3D(
        (1.0 - t) * (sourcePoint.getX()) + (t) * (targetPoint.getX()),
        (1.0 - t) * (sourcePoint.getY()) + (t) * (targetPoint.getY()),
        (1.0 - t) * (sourcePoint.getZ()) + (t) * (targetPoint.getZ()));
  }

  /**
   * The enclosing object that is interpolated.
   *
   * @return a reference used to differentiate SegmentInterpolators.
   */
  public Object getObject() {
    return ownerObject;
  }

  /**
   * THe end point of the line
   */
  public ILcdPoint getTargetPoint() {
    return targetPoint;
  }

  public ILcdPoint getSourcePoint() {
    return sourcePoint;
  }

  /**
   * The point at the given parameter between the source point (0) and the target point (1).
   *
   * @return the interpolated point, reused between calls.
   */
  public ILcdPoint interpolate(double param) {
    // Exactly 1.0 returns the target point object itself, not the reused point.
    if (param == 1.0) {
      return targetPoint;
    }
    if (interpolatedPoint == null) {
      interpolatedPoint = new TLcdXYZPoint();
    }
    // Recomputes only when the parameter changes. The NaN start value forces the first
    // computation, because NaN never equals anything. Callers must copy the result before the next
    // call.
    if (lastParameter != param) {
      lastParameter = param;
      interpolateInto(lastParameter, interpolatedPoint);
    }
    return interpolatedPoint;
  }
}
