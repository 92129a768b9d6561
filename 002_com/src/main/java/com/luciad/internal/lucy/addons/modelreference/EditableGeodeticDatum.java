/*
 * Wraps a TLcdGeodeticDatum and forwards the datum accessors and coordinate conversions to it,
 * adding an editable flag for editors. The default constructor builds a datum around a new
 * EditableEllipsoid, so the ellipsoid of a freshly created datum can itself be edited through
 * EllipsoidCustomizer. Equality and hashing go through the delegate. clone gives the copy its own
 * cloned delegate, so the two datums do not share state.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.h;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.t;

import java.util.Optional;

/**
 * This class is a wrapper around a geodetic datum which adds an editable flag
 * ({@link #setEditable(boolean)}) for editing purposes.
 */
public class EditableGeodeticDatum implements h, t, Cloneable {

  /**
   * Used only to borrow a name for the default constructor; it is never edited or returned.
   */
  private static h DEFAULT_DATUM = new TLcdGeodeticDatum();
  /**
   * Not final, so clone can replace it with a cloned datum after the shallow copy.
   */
  private TLcdGeodeticDatum delegate;
  /**
   * Flag for editors. It does not in itself prevent or change actions on this
   * datum object.
   */
  private boolean editable = false;

  /**
   * Default creates an internal delegate.
   */
  public EditableGeodeticDatum() {
    // The wrapped ellipsoid starts with its editable flag false, so its fields stay read-only
    // until that flag is set.
    this(new TLcdGeodeticDatum(new EditableEllipsoid(), DEFAULT_DATUM.getName()));
  }

  /**
   * This constructor wraps around an existing datum object.
   *
   * @param aDelegateDatum this object delegates to this datum object.
   *
   */
  public EditableGeodeticDatum(TLcdGeodeticDatum aDelegateDatum) {
    if (aDelegateDatum == null) {
      throw new NullPointerException("Delegate datum must not be null");
    }
    delegate = aDelegateDatum;
  }

  public h getDelegate() {
    // The live delegate is returned, so setters on it and on this wrapper change the same datum.
    return delegate;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean aEnabled) {
    editable = aEnabled;
  }

  public double getX() {return delegate.getX();}

  public void setX(double aX) {delegate.setX(aX);}

  public double getY() {return delegate.getY();}

  public void setY(double aY) {delegate.setY(aY);}

  public double getZ() {return delegate.getZ();}

  public void setZ(double aZ) {delegate.setZ(aZ);}

  public double bka() {return delegate.bka();}

  public void ds(double aRx) {delegate.ds(aRx);}

  public double bkb() {return delegate.bkb();}

  public void dt(double aRy) {delegate.dt(aRy);}

  public double bkc() {return delegate.bkc();}

  public void du(double aRz) {delegate.du(aRz);}

  public double getScale() {return delegate.getScale();}

  public void setScale(double aDS) {delegate.setScale(aDS);}

  @Override
  public ILcdEllipsoid getEllipsoid() {return delegate.getEllipsoid();}

  @Override
  public double A(double aX, double aY) {
    return delegate.A(aX, aY);
  }

  @Override
  public boolean aYo() {
    return delegate.aYo();
  }

  public Optional<String> bjV() {
    return delegate.bjV();
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    delegate.setEllipsoid(aEllipsoid);
  }

  public h bkg() {
    return delegate.bkg();
  }

  @Override
  public String getName() {return delegate.getName();}

  public void setName(String aName) {delegate.setName(aName);}

  public double bkh() {return delegate.bkh();}

  public void dy(double aLf) {delegate.dy(aLf);}

  public void g(ILcdPoint aCartesianPoint, ILcd3DEditablePoint aGocentricPoint) {delegate.g(aCartesianPoint, aGocentricPoint);}

  public void h(ILcdPoint aCartesianPoint, ILcd3DEditablePoint aGocentricPoint) {delegate.h(aCartesianPoint, aGocentricPoint);}

  public void i(ILcdPoint aCartesianPoint, ILcd3DEditablePoint aGocentricPoint) {delegate.i(aCartesianPoint, aGocentricPoint);}

  @Override
  public void j(ILcdPoint aCartesianPoint, ILcd3DEditablePoint aGocentricPoint) {delegate.j(aCartesianPoint, aGocentricPoint);}

  public void e(ILcdPoint aGocentricPoint, ILcd3DEditablePoint aResult) {delegate.e(aGocentricPoint, aResult);}

  public void f(ILcdPoint aGocentricPoint, ILcd3DEditablePoint aResult) {delegate.f(aGocentricPoint, aResult);}

  @Override
  public boolean equals(Object other) {
    if (other instanceof EditableGeodeticDatum) {
      // When both sides are wrappers, other.equals(delegate) takes the else branch inside other,
      // because a TLcdGeodeticDatum is not an EditableGeodeticDatum. That makes the first test
      // other.delegate.equals(this.delegate); the datum names and the ellipsoid names must then
      // also match ignoring case.
      return other.equals(delegate) &&
             delegate.getName().equalsIgnoreCase(((EditableGeodeticDatum) other).getName()) &&
             delegate.getEllipsoid().getName().equalsIgnoreCase(((EditableGeodeticDatum) other).getEllipsoid().getName());
    } else {
      // A plain datum or any other object is compared with the delegate directly. The editable
      // flag never takes part.
      return delegate.equals(other);
    }
  }

  public boolean cb(Object other) {
    return delegate.cb(other);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  @Override
  public Object clone() {
    try {
      EditableGeodeticDatum shallowClone = (EditableGeodeticDatum) super.clone();
      // super.clone copies the field by reference, so without this line the original and the copy
      // would edit the same datum.
      shallowClone.delegate = (TLcdGeodeticDatum) delegate.clone();
      shallowClone.editable = editable;
      return shallowClone;
    } catch (CloneNotSupportedException ignored) {
      // This class implements Cloneable, so Object.clone cannot throw here; reaching this branch
      // would mean that contract was broken.
      throw new InternalError();
    }
  }
}
