/*
 * Evaluates a value, supplied by a subclass, at points on an elliptical arc on an ellipsoid, with
 * the parameter s running along the arc's sweep. update turns s into a point and then into a
 * value. createHandle(double) evaluates afresh, while createHandle(handle) and copyHandle copy the
 * parameter, value and point coordinates without evaluating again.
 */
package com.luciad.internal.geometry.numerics;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * A function evaluated at points along an arc.
 */
public abstract class ALinLonLatArcFunction implements ILinFunction<TLinLonLatFunctionHandle> {
  protected ILcdArc fArc;
  protected final ILcdEllipsoid fEllipsoid;

  public ALinLonLatArcFunction(ILcdArc aArc, ILcdEllipsoid aEllipsoid) {
    fArc = aArc;
    fEllipsoid = aEllipsoid;
  }

  public abstract double getValue(final TLcdLonLatPoint aPoint);

  @Override
  public TLinLonLatFunctionHandle createHandle(double aS) {
    TLinLonLatFunctionHandle result = new TLinLonLatFunctionHandle();
    update(aS, result);
    return result;
  }

  @Override
  public TLinLonLatFunctionHandle createHandle(TLinLonLatFunctionHandle aHandle) {
    TLinLonLatFunctionHandle result = new TLinLonLatFunctionHandle();
    copyHandle(aHandle, result);
    return result;
  }

  @Override
  public void copyHandle(TLinLonLatFunctionHandle from, TLinLonLatFunctionHandle to) {
    to.setParameter(from.getParameter());
    to.setValue(from.getValue());
    to.getPoint().move2D(from.getPoint());
  }

  @Override
  public void update(double aS, TLinLonLatFunctionHandle aHandle) {
    aHandle.setParameter(aS);
    // s scales the sweep from the start angle: start 30, arc angle 90 and s 0.5 give angle 75. An
    // s of 0 gives one end of the arc and an s of 1 the other.
    double angle = fArc.getStartAngle() + aS*fArc.getArcAngle();
    // The radius of the ellipse in that direction, measured relative to its rotated axes.
    double distance = TLcdCartesian.ellipticalDistance2D(fArc.getA(), fArc.getB(), angle-fArc.getRotAngle());
    // the arc angle is counted counter-clockwise from east, the azimuth clockwise from north
    fEllipsoid.geodesicPointSFCT(fArc.getCenter(), distance, 90.0 - angle, aHandle.getPoint());
    // getValue must run after the point is placed, since it reads only that point.
    aHandle.setValue(getValue(aHandle.getPoint()));
  }
}
