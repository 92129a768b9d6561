/*
 * Acts as both the transformed point and a PointSource of size one over it. The constructor maps
 * the base point through the given transformation into this object, and only pitch is reported as
 * present.
 */
package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

public final class TransformedPoint extends TLcdXYZPoint implements PointSource {
  private final double pitch;
  private final ILcdPoint basePoint;

  public TransformedPoint(ILcdPoint aBasePoint, double aPitch, ILcdModelXYZWorldTransformation transformation) {
    pitch = aPitch;
    basePoint = aBasePoint;

    // If the base point lies outside the transformation's domain, all coordinates become NaN
    // instead of the constructor throwing, so callers must check for NaN.
    try {
      transformation.sourceToDestination(aBasePoint, this);
    } catch (TLcdOutOfBoundsException ex) {
      move3D(Double.NaN, Double.NaN, Double.NaN);
    }
  }

  @Override
  public boolean hasElevation() {
    return false;
  }

  @Override
  public boolean hasAngle() {
    return false;
  }

  @Override
  public boolean hasPitch() {
    return true;
  }

  @Override
  public float getElevation(int index) {
    return 0;
  }

  @Override
  public float getAngle(int index) {
    return 0;
  }

  @Override
  public double getPitch(int index) {
    return pitch;
  }

  @Override
  public boolean hasOffset() {
    return false;
  }

  @Override
  public double getOffsetX(int index) {
    return 0;
  }

  @Override
  public double getOffsetY(int index) {
    return 0;
  }

  @Override
  public ILcdPoint getBasePoint(int index) {
    return basePoint;
  }

  @Override
  public int getPointCount() {
    return 1;
  }

  /**
   * Any index returns this point itself.
   */
  @Override
  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    return this;
  }
}
