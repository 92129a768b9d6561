/*
 * A 3D point with its own time bounds. CameraPath passes such points to computePointSFCT and then
 * reads their begin time to learn when the curve reaches that position.
 */
package com.luciad.internal.lucy.addons.camerapath.shape;

import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.TLcdTimeBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

class TimedCameraPoint
    extends TLcdXYZPoint
    implements ILcdTimeBounded {

  private ILcdTimeBounds timeBounds = new TLcdTimeBounds();

  public TimedCameraPoint(double aX, double aY, double aZ) {
    super(aX, aY, aZ);
  }

  public TimedCameraPoint(double aX, double aY, double aZ, long aBeginTime, long aEndTime) {
    super(aX, aY, aZ);
    timeBounds = new TLcdTimeBounds(aBeginTime, aEndTime);
  }

  public ILcdTimeBounds getTimeBounds() {
    return timeBounds;
  }
}
