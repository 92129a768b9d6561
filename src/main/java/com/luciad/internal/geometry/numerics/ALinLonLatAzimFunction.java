/*
 * Base for functions whose handles hold a point, an azimuth, the parameter and a value. Subclasses
 * supply how a parameter places the point, how the azimuth is found and how the value is computed.
 * update drives these hooks in a fixed order. Copies move the target's point to the source's
 * coordinates and copy the azimuth along with the parameter and value.
 */
package com.luciad.internal.geometry.numerics;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;

/**
 * A function evaluated at points between two lon-lat points, which also keeps track of the azimuth.
 */
public abstract class ALinLonLatAzimFunction implements ILinFunction<TLinLonLatAzimFunctionHandle> {

  protected final ILcdEllipsoid fEllipsoid;
  protected final ILcdPoint fP1;
  protected final ILcdPoint fP2;

  public ALinLonLatAzimFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2) {
    fEllipsoid = aEllipsoid;
    fP1 = aP1;
    fP2 = aP2;
  }
  
  public abstract void updateValue(TLinLonLatAzimFunctionHandle aHandle);

  public abstract void updateAzim(TLinLonLatAzimFunctionHandle aHandle);

  public abstract void updatePoint(TLinLonLatAzimFunctionHandle aHandle, double aS);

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
    // The target keeps its own point object and is only moved to the source's coordinates.
    to.getPoint().move2D(from.getPoint());
    to.setAzim(from.getAzim());
    
  }

  @Override
  public void update(double aS, TLinLonLatAzimFunctionHandle aHandle) {
    // The point comes first so updateAzim can use it. The parameter is stored only after
    // updateAzim, so updateAzim still sees the handle's previous parameter, while updateValue sees
    // the new point, azimuth and parameter.
    updatePoint(aHandle, aS);
    updateAzim(aHandle);
    aHandle.setParameter(aS);
    updateValue(aHandle);
  }
}
