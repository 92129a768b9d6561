/*
 * Adds an M value to a 2D editable point. Coordinates, trigonometric values, bounds, containment
 * tests and moves all go to the wrapped point, which is stored as given and not copied. The M
 * value is set once, in the constructor.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Point implementation wrapping an ILcd2DEditablePoint, it adds support to retrieve an M-value.
 */
public class TLcdSHPPointM implements ILcdSHPMeasure, ILcdPoint, ILcd2DEditablePoint {

  private ILcd2DEditablePoint point2D;
  private double mValue;

  public TLcdSHPPointM(ILcd2DEditablePoint a2DEditablePoint, double aMValue) {
    point2D = a2DEditablePoint;
    mValue = aMValue;
  }

  public double getM() {
    return mValue;
  }

  public double getX() {
    return point2D.getX();
  }

  public double getY() {
    return point2D.getY();
  }

  public double getZ() {
    return point2D.getZ();
  }

  public double getCosX() {
    return point2D.getCosX();
  }

  public double getCosY() {
    return point2D.getCosY();
  }

  public double getSinX() {
    return point2D.getSinX();
  }

  public double getSinY() {
    return point2D.getSinY();
  }

  public double getTanX() {
    return point2D.getTanX();
  }

  public double getTanY() {
    return point2D.getTanY();
  }

  public boolean equals(Object aObject) {
    if (aObject instanceof TLcdSHPPointM) {
      TLcdSHPPointM shp_point = (TLcdSHPPointM) aObject;
      // Equality looks only at X, Y and M, never at Z, and holds only against another
      // TLcdSHPPointM.
      return getX() == shp_point.getX()
             && getY() == shp_point.getY()
             && getM() == shp_point.getM();

    } else {
      return false;
    }
  }

  public int hashCode() {
    // Combines the wrapped point's own hash with the bits of M.
    return point2D.hashCode() ^ hashDouble(getM());
  }

  private static int hashDouble(double aDouble) {
    // Folds the 64-bit pattern into 32 bits by XOR-ing its high and low halves.
    long bits = Double.doubleToLongBits(aDouble);
    return (int) (bits ^ (bits >>> 32));
  }

  public Object clone() {
    // Clones the wrapped point as well, so moving the copy leaves this point where it is.
    return new TLcdSHPPointM((ILcd2DEditablePoint) point2D.clone(), getM());
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return (ILcd2DEditablePoint) clone();
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    // Builds a TLcdSHPPointZ from a 3D clone of the wrapped point and keeps the same M.
    return new TLcdSHPPointZ(point2D.cloneAs3DEditablePoint(), getM());
  }

  public ILcdPoint getFocusPoint() {
    return point2D.getFocusPoint();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return point2D.contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return point2D.contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return point2D.contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return point2D.contains3D(aX, aY, aZ);
  }

  public ILcdBounds getBounds() {
    return point2D.getBounds();
  }

  /**
   * Moving changes the shared wrapped point in place and leaves M unchanged.
   */
  public void move2D(ILcdPoint aPoint) {
    point2D.move2D(aPoint);
  }

  public void move2D(double aX, double aY) {
    point2D.move2D(aX, aY);
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    point2D.translate2D(aDeltaX, aDeltaY);
  }
}
