/*
 * Base for functions along a meridian: the longitude stays fixed and the latitude moves linearly
 * with the parameter, while subclasses compute the azimuth and the value. update places the point,
 * then sets the azimuth, then stores the parameter and computes the value. Copies carry the
 * parameter, value, point coordinates and azimuth over without evaluating again.
 */
package com.luciad.internal.geometry.numerics;

import com.luciad.shape.ILcdPoint;

/**
 * A function evaluated at points along a meridian, which also keeps track of the azimuth.
 */
public abstract class ALinMeridianAzimFunction implements ILinFunction<TLinLonLatAzimFunctionHandle> {

  private ILcdPoint fPoint;
  private double latitude, longitude, deltaLatitude;

  /**
   * The arguments come latitude first, whereas move2D below takes longitude first.
   */
  public ALinMeridianAzimFunction(double aLatitude, double aLongitude, double aDeltaLat) {
    latitude = aLatitude;
    longitude = aLongitude;
    deltaLatitude = aDeltaLat;
  }
  
  public abstract void updateValue(TLinLonLatAzimFunctionHandle aHandle);

  public abstract void updateAzim(TLinLonLatAzimFunctionHandle aHandle);

  public void updatePoint(TLinLonLatAzimFunctionHandle aHandle, double aS) {
    // Latitude is linear in s: latitude 10, delta 20 and s 0.25 give 15. No clamping is applied
    // here, so an s outside 0 to 1 steps beyond the span set by the delta.
    aHandle.getPoint().move2D(longitude, latitude + aS*deltaLatitude);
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
