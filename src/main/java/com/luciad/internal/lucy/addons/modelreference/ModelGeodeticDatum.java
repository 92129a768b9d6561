/*
 * Wraps a TLcdGeodeticDatum and forwards every datum query, coordinate conversion and setter to
 * it. It adds an editable flag that the customizers in this package read to decide whether a datum
 * may be edited. The delegate is set at construction, must not be null and is never replaced,
 * except in a clone. Because getDelegate returns that same object, changes made through it and
 * through the setters here are the same changes. Equality and hash code come from the delegate,
 * with extra name checks when both sides are wrappers. Cloning copies the delegate, so a clone can
 * be edited independently.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;

import java.util.Optional;

/**
 * <p>An {@link ILcdGeodeticDatum} that allows direct modification of its parameters.</p>
 */
public class ModelGeodeticDatum implements ILcdGeodeticDatum, ILcdCloneable, Cloneable {

  /**
   * Default datum whose name is used for newly created instances.
   */
  private static ILcdGeodeticDatum defaultDatum = new TLcdGeodeticDatum();

  private TLcdGeodeticDatum delegate;
  /**
   * Starts false, so a datum from either constructor stays read-only in the customizers until
   * setEditable(true) is called.
   */
  private boolean editable = false;

  public ModelGeodeticDatum() {
    // Only the default datum's name is reused; each new instance gets its own fresh
    // EditableEllipsoid.
    this(new TLcdGeodeticDatum(new EditableEllipsoid(), defaultDatum.getName()));
  }

  public ModelGeodeticDatum(TLcdGeodeticDatum aDelegateDatum) {
    // Rejecting null here keeps every forwarding method below free of null checks.
    if (aDelegateDatum == null)
      throw new NullPointerException("Delegate datum must not be null");
    delegate = aDelegateDatum;
  }

  public ILcdGeodeticDatum getDelegate() {
    // Returns the live delegate, not a copy, so setters called on it change this datum too.
    return delegate;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean aEditable) {
    editable = aEditable;
  }

  public double getX() {
    return delegate.getX();
  }

  public void setX(double aX) {
    delegate.setX(aX);
  }

  public double getY() {
    return delegate.getY();
  }

  public void setY(double aY) {
    delegate.setY(aY);
  }

  public double getZ() {
    return delegate.getZ();
  }

  public void setZ(double aZ) {
    delegate.setZ(aZ);
  }

  public double getRotX() {
    return delegate.getRotX();
  }

  public void setRotX(double aRotX) {
    delegate.setRotX(aRotX);
  }

  public double getRotY() {
    return delegate.getRotY();
  }

  public void setRotY(double aRotY) {
    delegate.setRotY(aRotY);
  }

  public double getRotZ() {
    return delegate.getRotZ();
  }

  public void setRotZ(double aRotZ) {
    delegate.setRotZ(aRotZ);
  }

  public double getScale() {
    return delegate.getScale();
  }

  public void setScale(double aScale) {
    delegate.setScale(aScale);
  }

  public ILcdEllipsoid getEllipsoid() {
    return delegate.getEllipsoid();
  }

  public double getHeight(double aLon, double aLat) {
    return delegate.getHeight(aLon, aLat);
  }

  public boolean hasNonZeroHeights() {
    return delegate.hasNonZeroHeights();
  }

  public Optional<String> getVerticalDatumName() {
    return delegate.getVerticalDatumName();
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    delegate.setEllipsoid(aEllipsoid);
  }

  public ILcdGeodeticDatum getRefDatum() {
    return delegate.getRefDatum();
  }

  public String getName() {
    return delegate.getName();
  }

  public void setName(String aName) {
    delegate.setName(aName);
  }

  public double getPrimeMeridian() {
    return delegate.getPrimeMeridian();
  }

  public void setPrimeMeridian(double aPrimeMeridian) {
    delegate.setPrimeMeridian(aPrimeMeridian);
  }

  public void datum2refGeocSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aILcd3DEditablePoint) {
    delegate.datum2refGeocSFCT(aPoint, aILcd3DEditablePoint);
  }

  public void ref2datumGeocSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aILcd3DEditablePoint) {
    delegate.ref2datumGeocSFCT(aPoint, aILcd3DEditablePoint);
  }

  public void datum2refLLHSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aILcd3DEditablePoint) {
    delegate.datum2refLLHSFCT(aPoint, aILcd3DEditablePoint);
  }

  public void ref2datumLLHSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aILcd3DEditablePoint) {
    delegate.ref2datumLLHSFCT(aPoint, aILcd3DEditablePoint);
  }

  public void geoc2llhSFCT(ILcdPoint aXYZGeocPoint, ILcd3DEditablePoint aLLHPointSFCT) {
    delegate.geoc2llhSFCT(aXYZGeocPoint, aLLHPointSFCT);
  }

  public void llh2geocSFCT(ILcdPoint aLLHPoint, ILcd3DEditablePoint aXYZGeocPointSFCT) {
    delegate.llh2geocSFCT(aLLHPoint, aXYZGeocPointSFCT);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ModelGeodeticDatum) {
      // Between two wrappers, obj.equals(delegate) falls through to obj's last line and compares
      // the two delegates. Equality also needs both datum names and both ellipsoid names to match
      // ignoring case. For example, delegates that are equal but named "Local" and "LOCAL" still
      // count as equal.
      return obj.equals(delegate)
             && delegate.getName().equalsIgnoreCase(((ModelGeodeticDatum) obj).getName())
             && delegate.getEllipsoid().getName().equalsIgnoreCase(((ModelGeodeticDatum) obj).getEllipsoid().getName());
    }
    // Any other object is compared with the delegate alone, so a wrapper can equal a bare
    // TLcdGeodeticDatum.
    return delegate.equals(obj);
  }

  public boolean equals2D(Object aGeodeticDatum) {
    return delegate.equals2D(aGeodeticDatum);
  }

  @Override
  public int hashCode() {
    // Based on the delegate, like equals, so wrappers that are equal to each other, or to a bare
    // delegate, share a hash code.
    return delegate.hashCode();
  }

  public Object clone() {
    try {
      ModelGeodeticDatum clone = (ModelGeodeticDatum) super.clone();
      // Without this copy, the clone and the original would share one TLcdGeodeticDatum and edit
      // each other. The cast assumes the delegate's clone returns a TLcdGeodeticDatum.
      clone.delegate = (TLcdGeodeticDatum) delegate.clone();
      clone.editable = editable;
      return clone;
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so super.clone cannot throw here.
      throw new InternalError();
    }
  }
}
