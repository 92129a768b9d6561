/*
 * Wraps an ISignificantPoint and forwards every point, geometry and validity-date call to it
 * unchanged. Subclasses inherit this forwarding and add only their own behaviour. The wrapped
 * point is set once in the constructor and is never replaced, except in clone. equals and hashCode
 * also defer to the wrapped point, so two wrappers around equal points compare equal.
 */
package selveria.cfmu.map.model.sigpoint;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.IWrapper;

public abstract class ASignificantPointWrapper implements IWrapper, ISignificantPoint {

  private static final long serialVersionUID = -2041350596037989122L;

  /**
   * Every forwarding method dereferences this field without a null check, which the constructor
   * makes safe. Being transient, default Java serialization does not write it.
   */
  protected transient ISignificantPoint point;

  /**
   * A null point is rejected here, so the wrapper can never exist without a delegate.
   */
  public ASignificantPointWrapper(ISignificantPoint aPoint) {
    if (aPoint == null) throw new NullPointerException("Cannot wrap null point");
    point = aPoint;
  }

  public boolean hasDifference(Object aSource) {
    return point.hasDifference(aSource);
  }

  public String getBusinessId() {
    return point.getBusinessId();
  }

  public ILcdBounds getBounds() {
    return point.getBounds();
  }

  public double getX() {
    return point.getX();
  }

  public double getY() {
    return point.getY();
  }

  public double getZ() {
    return point.getZ();
  }

  public double getCosX() {
    return point.getCosX();
  }

  public double getCosY() {
    return point.getCosY();
  }

  public double getSinX() {
    return point.getSinX();
  }

  public double getSinY() {
    return point.getSinY();
  }

  public double getTanX() {
    return point.getTanX();
  }

  public double getTanY() {
    return point.getTanY();
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return point.cloneAs2DEditablePoint();
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return point.cloneAs3DEditablePoint();
  }

  public ILcdPoint getFocusPoint() {
    return point.getFocusPoint();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return point.contains2D(aPoint);
  }

  public boolean contains2D(double x, double y) {
    return point.contains2D(x, y);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return point.contains3D(aPoint);
  }

  public boolean contains3D(double x, double y, double z) {
    return point.contains3D(x, y, z);
  }

  public Object clone() {
    try {
      // Object.clone makes a shallow copy, so the clone holds the same wrapped point instance as
      // this wrapper rather than a copy of it.
      ASignificantPointWrapper atom = (ASignificantPointWrapper) super.clone();
      atom.point = this.point;
      return atom;
    } catch (CloneNotSupportedException cex) {
    } // should never happen
    return null;
  }

  public Enum getSubtype() {
    return point.getSubtype();
  }

  public boolean isOceanicEntryExit() {
    return point.isOceanicEntryExit();
  }

  public boolean isValidForDate(DateTime aDate) {
    return point.isValidForDate(aDate);
  }

  public DateTime getBoundsMaxDate() {
    return point.getBoundsMaxDate();
  }

  public DateTime getBoundsMinDate() {
    return point.getBoundsMinDate();
  }

  public String getName() {
    return point.getName();
  }

  public String getOldDBEPointId() {
    return point.getOldDBEPointId();
  }

  public Enum getType() {
    return point.getType();
  }

  public IUniqueIdentifier getSystemId() {
    return point.getSystemId();
  }

  /**
   * Returns the delegate itself, so changes made through it are visible through this wrapper.
   */
  public Object getWrappedObject() {
    return point;
  }

  /**
   * Only other ASignificantPointWrapper instances can be equal; a bare ISignificantPoint passed in
   * returns false even if it is the wrapped point. Equality is then decided by the wrapped point's
   * own equals.
   */
  public boolean equals(Object aObject) {
    if (!(aObject instanceof ASignificantPointWrapper)) return false;
    return point.equals(((ASignificantPointWrapper) aObject).point);
  }

  /**
   * Hashes the wrapped point, which keeps it consistent with equals since both depend only on the
   * delegate.
   */
  public int hashCode() {
    return point.hashCode();
  }

}
