/*
 * Stores the point-equality tolerance that topology implementations share, and turns the
 * point-object forms of certainlyNoInteraction into calls on the coordinate forms, which
 * subclasses supply. Cloning goes through Object.clone, so a clone starts with the same tolerance
 * value. Containment is left to the shape's own test.
 */
package com.luciad.internal.geometry2.constructivegeometry.topologyutil;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * This class implements a number of basic methods of {@link com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil}.
 */
public abstract class
    ALinTopologyUtil implements ILinTopologyUtil {

  private double toleranceEqualPoints;

  /**
   * Package-private, so only classes in this package can subclass it.
   */
  ALinTopologyUtil(double aToleranceEqualPoints) {
    toleranceEqualPoints = aToleranceEqualPoints;
  }

  public double getToleranceEqualPoints() {
    return toleranceEqualPoints;
  }

  /**
   * Takes effect on the next call of any method that reads the tolerance.
   */
  public void setToleranceEqualPoints(double aTolerance) {
    toleranceEqualPoints = aTolerance;
  }

  public boolean certainlyNoInteraction(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
    return certainlyNoInteraction(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aP3.getX(), aP3.getY(), aP4.getX(), aP4.getY());
  }

  public boolean certainlyNoInteraction(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP) {
    return certainlyNoInteraction(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aP.getX(), aP.getY());
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  /**
   * Does not use the tolerance or any topology method of this class.
   */
  public boolean contains2D(ILcdShape aShape, ILcdPoint aPoint) {
    return aShape.contains2D(aPoint);
  }
}
