/*
 * Abstract base for the topology helpers. It stores the one mutable tolerance used to judge points
 * equal, and it turns each point-based interaction test into its coordinate-based form, which
 * subclasses implement.
 */
package com.luciad.internal.geometry2.constructivegeometry.topologyutil;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

public abstract class ALinTopologyUtil implements ILinTopologyUtil {
  private double toleranceEqualPoints;

  ALinTopologyUtil(double aToleranceEqualPoints) {
    toleranceEqualPoints = aToleranceEqualPoints;
  }

  public double getToleranceEqualPoints() {
    return toleranceEqualPoints;
  }

  public void setToleranceEqualPoints(double aTolerance) {
    toleranceEqualPoints = aTolerance;
  }

  /**
   * Unpacks both segments' coordinates and delegates to the eight-double overload, so a subclass
   * only has to implement the coordinate version.
   */
  public boolean certainlyNoInteraction(ILcdPoint aP1,
                                                 ILcdPoint aP2,
                                                 ILcdPoint aP3,
                                                 ILcdPoint aP4) {
    return certainlyNoInteraction(aP1.getX(), aP1.getY(),
                                  aP2.getX(), aP2.getY(),
                                  aP3.getX(), aP3.getY(),
                                  aP4.getX(), aP4.getY());
  }

  public boolean certainlyNoInteraction(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP) {
    return certainlyNoInteraction(aP1.getX(), aP1.getY(),
                                  aP2.getX(), aP2.getY(),
                                  aP.getX(), aP.getY());
  }

  /**
   * super.clone copies the tolerance field with the rest of the object; the checked exception is
   * rethrown as an error so callers need not handle it.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  /**
   * Ignores the tolerance and relies on the shape's own containment test.
   */
  public boolean contains2D(ILcdShape aShape, ILcdPoint aPoint) {
    return aShape.contains2D(aPoint);
  }
}
