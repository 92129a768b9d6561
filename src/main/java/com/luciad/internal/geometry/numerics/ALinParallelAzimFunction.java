/*
 * Base for functions along a parallel: the latitude stays fixed and the longitude moves linearly
 * with the parameter, while subclasses compute the azimuth and the value. update places the point,
 * then sets the azimuth, then stores the parameter and computes the value. Copies carry the
 * parameter, value, point coordinates and azimuth over without evaluating again.
 */
package com.luciad.internal.geometry.numerics;

import com.luciad.shape.ILcdPoint;

/**
 * A function evaluated at points along a parallel, which also keeps track of the azimuth.
 */
public abstract class ALinParallelAzimFunction implements ILinFunction<TLinLonLatAzimFunctionHandle> {

  private ILcdPoint fPoint;
  private double latitude, longitude, deltaLongitude;

  /**
   * The arguments come latitude first, whereas move2D below takes longitude first.
   */
  public ALinParallelAzimFunction(double aLatitude, double aLongitude, double aDeltaLon) {
    latitude = aLatitude;
    longitude = aLongitude;
    deltaLongitude = aDeltaLon;
  }
  
  public abstract void updateValue(TLinLonLatAzimFunctionHandle aHandle);

  public abstract void updateAzim(TLinLonLatAzimFunctionHandle aHandle);

  public void updatePoint(TLinLonLatAzimFunctionHandle aHandle, double aS) {
    // Longitude 170, delta 20 and s 0.75 give 185. No wrapping into a longitude range is done
    // here.
    aHandle.getPoint().move2D(longitude + aS*deltaLongitude, latitude);
  }

  @Override
  public TLinLonLatAzimFunctionHandle createHandle(double aS) {
    TLinLonLatAzimFunctionHandle result = new TLinLonLatAzimFunctionHandle();
    update(aS, result);
    return result;
  }

  @Override
  public TLinLonLatAzimFunctionHandle createHandle(TLinLonLatAzimFunctionHandle aHandle) {
    TLinLonLatAzimFunctionHandle result = new TLinLonLatAzimFunctionHandle();
    copyHandle(aHandle, result);
    return result;
  }

  @Override
  public void copyHandle(TLinLonLatAzimFunctionHandle from, TLinLonLatAzimFunctionHandle to) {
    to.setParameter(from.getParameter());
    to.setValue(from.getValue());
    to.getPoint().move2D(from.getPoint());
    to.setAzim(from.getAzim());
    
  }

  @Override
  public void update(double aS, TLinLonLatAzimFunctionHandle aHandle) {
    updatePoint(aHandle, aS);
    // updateAzim runs before the parameter is stored, so it sees the point for s but the handle's
    // previous parameter.
    updateAzim(aHandle);
    aHandle.setParameter(aS);
    updateValue(aHandle);
  }
}
