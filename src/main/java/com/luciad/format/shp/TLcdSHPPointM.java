/*
 * Wraps a 2D editable point and attaches a measure value M to it. Geometry queries and moves are
 * delegated to the wrapped point, while M is stored in this object. Both clone methods copy the
 * wrapped point and M, and cloneAs3DEditablePoint turns the result into a TLcdSHPPointZ that keeps
 * M. getValue exposes M for double-typed properties and the wrapped point for all others.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * <p>Implementation of the class {@link ILcdPoint} with an additional property named 'M' attached to it.</p>
 *
 */
public class TLcdSHPPointM implements ILcdSHPMeasure, ILcdPoint, ILcd2DEditablePoint {

  /**
   * Held by reference, so moving this object moves the wrapped point, and changes made elsewhere
   * to that point show here.
   */
  private ILcd2DEditablePoint fPoint;
  private double mValue;

  /**
   * Constructs a new point with a new 'M' value of 0 for this point.
   */
  public TLcdSHPPointM(ILcd2DEditablePoint a2DEditablePoint) {
    // M defaults to 0.
    this(a2DEditablePoint, 0.);
  }

  public TLcdSHPPointM(ILcd2DEditablePoint a2DEditablePoint, double aMValue) {
    fPoint = a2DEditablePoint;
    mValue = aMValue;
  }

  public double getM() {
    return mValue;
  }

  public void setM(double aMValue) {
    mValue = aMValue;
  }

  public double getX() {
    return fPoint.getX();
  }

  public double getY() {
    return fPoint.getY();
  }

  public double getZ() {
    return fPoint.getZ();
  }

  public double getCosX() {
    return fPoint.getCosX();
  }

  public double getCosY() {
    return fPoint.getCosY();
  }

  public double getSinX() {
    return fPoint.getSinX();
  }

  public double getSinY() {
    return fPoint.getSinY();
  }

  public double getTanX() {
    return fPoint.getTanX();
  }

  public double getTanY() {
    return fPoint.getTanY();
  }

  public boolean equals(Object aObject) {
    if (aObject instanceof TLcdSHPPointM) {
      TLcdSHPPointM shp_point = (TLcdSHPPointM) aObject;
      // Compares X, Y and M only, not Z, and only against another TLcdSHPPointM. With == on
      // doubles, a NaN coordinate never equals itself.
      return (getX() == shp_point.getX() &&
              getY() == shp_point.getY() &&
              getM() == shp_point.getM());
    } else {
      return false;
    }
  }

  public int hashCode() {
    // Combines the wrapped point's hash with the hash of M's bits.
    return fPoint.hashCode() ^ doubleHash(getM());
  }

  private static int doubleHash(double aDouble) {
    long bits = Double.doubleToLongBits(aDouble);
    // Folds 64 bits into 32. For example, M = 0.0 has all-zero bits and hashes to 0, so hashCode
    // then equals the wrapped point's hash.
    return (int) (bits ^ (bits >>> 32));
  }

  public Object clone() {
    // Clones the wrapped point, so the copy moves independently of the original.
    return new TLcdSHPPointM((ILcd2DEditablePoint) fPoint.clone(), getM());
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // The cast holds because clone always returns a TLcdSHPPointM.
    return ((ILcd2DEditablePoint) this.clone());
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    // Uses the wrapped point's 3D clone and carries M over.
    return new TLcdSHPPointZ(fPoint.cloneAs3DEditablePoint(), getM());
  }

  public ILcdPoint getFocusPoint() {
    return fPoint.getFocusPoint();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return fPoint.contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return fPoint.contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return fPoint.contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return fPoint.contains3D(aX, aY, aZ);
  }

  public ILcdBounds getBounds() {
    return fPoint.getBounds();
  }

  public void move2D(ILcdPoint aPoint) {
    fPoint.move2D(aPoint);
  }

  public void move2D(double aX, double aY) {
    fPoint.move2D(aX, aY);
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    fPoint.translate2D(aDeltaX, aDeltaY);
  }

  public Object getValue(TLcdDataProperty aProperty) {
    // Compares the property type by identity. A double-typed property yields the boxed M, and any
    // other property yields the wrapped point, whatever its name.
    if (aProperty.getType() == TLcdCoreDataTypes.DOUBLE_TYPE) {
      return mValue;
    } else {
      return fPoint;
    }
  }
}
