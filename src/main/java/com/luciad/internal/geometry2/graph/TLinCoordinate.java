/*
 * Wraps a cloned point as a graph coordinate that compares exactly on x, then on y.
 */
package com.luciad.internal.geometry2.graph;

import com.luciad.shape.ILcdPoint;

public class TLinCoordinate implements Comparable<TLinCoordinate> {
  public ILcdPoint fPoint;

  /**
   * Cloning keeps later edits to the caller's point from moving this coordinate.
   */
  public TLinCoordinate(ILcdPoint aPoint) throws CloneNotSupportedException {
    fPoint = (ILcdPoint) aPoint.clone();
  }

  public double getX() {
    return fPoint.getX();
  }

  public double getY() {
    return fPoint.getY();
  }

  public boolean equals2D(TLinCoordinate aCoordinate) {
    if (getX() == aCoordinate.getX() && getY() == aCoordinate.getY()) {
      return true;
    }
    return false;
  }

  @Override
  public int compareTo(TLinCoordinate aCoordinate) {
    if (fPoint.getX() < aCoordinate.getX()) {
      return -1;
    } else if (fPoint.getX() > aCoordinate.getX()) {
      return 1;
    } else if (fPoint.getY() < aCoordinate.getY()) {
      return -1;
    } else if (fPoint.getY() > aCoordinate.getY()) {
      return 1;
    }
    return 0;
  }
}
