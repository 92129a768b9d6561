/*
 * XYZ point that also carries time bounds. The three-argument constructor keeps the default
 * bounds, while the five-argument one replaces them with bounds built from aT0 and aT1.
 */
package com.luciad.internal.lucy.addons.camerapath.path;

import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.ah;
import com.luciad.shape.shape3D.TLcdXYZPoint;

class PathPoint extends TLcdXYZPoint implements ILcdTimeBounded {
  private ILcdTimeBounds timeBounds = new ah();

  public PathPoint(double aX, double aY, double aZ) {
    super(aX, aY, aZ);
  }

  public PathPoint(double aX, double aY, double aZ, long aT0, long aT1) {
    super(aX, aY, aZ);
    timeBounds = new ah(aT0, aT1);
  }

  @Override
  public ILcdTimeBounds getTimeBounds() {
    return timeBounds;
  }
}
