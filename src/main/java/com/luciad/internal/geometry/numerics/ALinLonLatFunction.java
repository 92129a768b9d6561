/*
 * Base for functions evaluated along a path between fP1 and fP2 on an ellipsoid. Subclasses decide
 * through updatePoint how a parameter places a point, and through getValue what value that point
 * yields. update fills a handle with the parameter, the point and the value. The createHandle
 * overloads either evaluate at a parameter or copy an existing handle without evaluating again.
 */
package com.luciad.internal.geometry.numerics;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * A function evaluated at points between two lon-lat points.
 */
public abstract class ALinLonLatFunction implements ILinFunction<TLinLonLatFunctionHandle> {

  protected final ILcdEllipsoid fEllipsoid;
  protected final ILcdPoint fP1;
  protected final ILcdPoint fP2;

  public ALinLonLatFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2) {
    fEllipsoid = aEllipsoid;
    fP1 = aP1;
    fP2 = aP2;
  }

  public abstract double getValue(final TLcdLonLatPoint aPoint);

  public abstract void updatePoint(TLinLonLatFunctionHandle aHandle, double aS);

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
    // The target keeps its own point object, moved to the source's coordinates.
    to.getPoint().move2D(from.getPoint());
  }

  @Override
  public void update(double aS, TLinLonLatFunctionHandle aHandle) {
    // Unlike the azimuth variant, the parameter is stored before updatePoint runs. The value is
    // taken from the point only after the point is placed.
    aHandle.setParameter(aS);
    updatePoint(aHandle, aS);
    aHandle.setValue(getValue(aHandle.getPoint()));
  }
}
