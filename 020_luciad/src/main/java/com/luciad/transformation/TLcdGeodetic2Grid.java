/*
 * Transforms points and bounds from a geodetic model reference to a grid reference through a
 * Geodetic2GridTransformer. That delegate holds both references and the approximation order, and
 * the getters read them back from it. Setters throw IllegalArgumentException for a null reference
 * or one of the wrong type. Both constructors end by setting the order to four. Equality and
 * hashing use only the two references and ignore the order.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.Geodetic2GridTransformer;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.util.DigestUtil;
import com.luciad.util.NoBoundsException;
import com.luciad.view.ILcdXYWorldReference;

/**
 * <p>This class represents a <code>XYWorldTransformation</code> from an ILcdGeodeticReference to an
 * ILcdGridReference.
 * The transformation between the geodetic model and grid reference has an order
 * of four by default.
 * </p>
 */
public final class TLcdGeodetic2Grid implements XYWorldTransformation, Cloneable {

  /**
   * Sole state of the class; getters, setters and transforms all go through it.
   */
  private Geodetic2GridTransformer geodeticDelegate = new Geodetic2GridTransformer();

  public TLcdGeodetic2Grid() {
    // Passes nulls to the two-argument constructor, so both setters are skipped and the order is
    // still set to four.
    this(null, null);
  }

  public TLcdGeodetic2Grid(ILcdModelReference aGeodeticReference,
                           ILcdXYWorldReference aXYWorldReference) {
    // The null checks are needed because the setters reject null.
    if (aGeodeticReference != null) {
      setModelReference(aGeodeticReference);
    }
    if (aXYWorldReference != null) {
      setWorldReference(aXYWorldReference);
    }
    geodeticDelegate.setOrder(4); // set order = 4 at initialisation
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) geodeticDelegate.getGeodeticReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // instanceof is false for null, so null falls into the exception branch.
    if (aModelReference instanceof ILcdGeodeticReference) {
      geodeticDelegate.setGeodeticReference((ILcdGeodeticReference)aModelReference);
    } else {
      throw new IllegalArgumentException("Cannot set model reference which is not an ILcdGeodeticReference.");
    }
  }

  @Override
  public ILcdXYWorldReference getWorldReference() {
    return (ILcdXYWorldReference) geodeticDelegate.getWorldReference();
  }

  @Override
  public void setWorldReference(ILcdXYWorldReference anXYWorldReference) {
    if (anXYWorldReference instanceof ILcdGridReference) {
      geodeticDelegate.setWorldReference((ILcdGridReference)anXYWorldReference);
    } else {
      throw new IllegalArgumentException("Cannot set a XYWorldReference class which is not an ILcdGridReference.");
    }
  }

  /**
   * No range check in this class; the value goes straight to the delegate.
   */
  public void setOrder(int aOrder) {
    geodeticDelegate.setOrder(aOrder);
  }

  public int getOrder() {
    return geodeticDelegate.getOrder();
  }

  @Override
  public void transform2D(ILcdPoint aSourcePoint,
                          ILcd2DEditablePoint aResultPoint) throws DigestUtil {
    geodeticDelegate.transform2D(aSourcePoint, aResultPoint);
  }

  @Override
  public void transform3D(ILcdPoint aSourcePoint,
                          EditablePoint3D aResultPoint) throws DigestUtil {
    geodeticDelegate.transform3D(aSourcePoint, aResultPoint);
  }

  @Override
  public void transformBounds2D(ILcdBounds aSourceBounds,
                                ILcd2DEditableBounds aDestinationBounds) throws NoBoundsException {
    geodeticDelegate.transformBounds2D(aSourceBounds, aDestinationBounds);
  }

  @Override
  public void transformBounds3D(ILcdBounds aSourceBounds,
                                ILcd3DEditableBounds aDestinationBounds) throws DigestUtil {
    try {
      // This method declares DigestUtil instead of NoBoundsException, so the failure is wrapped
      // with the original exception kept as its cause. The cast is needed because initCause
      // returns Throwable.
      geodeticDelegate.transformBounds3D(aSourceBounds, aDestinationBounds);
    } catch (NoBoundsException e) {
      throw (DigestUtil) new DigestUtil().initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdGeodetic2Grid clone = (TLcdGeodetic2Grid) super.clone();
      // Replaces the delegate reference that super.clone copied with the delegate's copy(), so the
      // clone does not hold the original's delegate object.
      clone.geodeticDelegate = geodeticDelegate.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Cannot happen in practice because the class implements Cloneable.
      throw new InternalError("Clone not supported by " + this.getClass().getName());
    }
  }

  /**
   * Compares two TLcdGeodetic2Grid instances.
   *
   * @param anObject The other TLcdGeodetic2Grid instance to be compared.
   * @return <code>true</code> if both transformations have equal model and world references,
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean equals(Object anObject) {
    // Any other type, null included, gives false. The order is not compared: two instances with
    // equal references but orders 4 and 6 are equal.
    if (anObject instanceof TLcdGeodetic2Grid) {
      TLcdGeodetic2Grid other = (TLcdGeodetic2Grid) anObject;
      ILcdModelReference mr1 = getModelReference();
      ILcdModelReference mr2 = other.getModelReference();
      ILcdXYWorldReference xywr1 = getWorldReference();
      ILcdXYWorldReference xywr2 = other.getWorldReference();

      // Null-safe comparison: two null references count as equal, and one null with one set counts
      // as different. For example, two instances from the no-argument constructor have null on
      // both sides and compare equal.
      if (mr1 != null ? !mr1.equals(mr2) : mr2 != null) {
        return false;
      }
      if (xywr1 != null ? !xywr1.equals(xywr2) : xywr2 != null) {
        return false;
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns a hashcode for this TLcdGeodetic2Grid instance.
   *
   * @return A hashcode for this TLcdGeodetic2Grid instance.
   */
  @Override
  public int hashCode() {
    // Uses the same two references as equals, so equal instances hash alike. A reference that is
    // not set counts as zero.
    ILcdModelReference modelReference = getModelReference();
    ILcdXYWorldReference worldReference = getWorldReference();
    return (modelReference != null ? modelReference.hashCode() : 0) ^
           (worldReference != null ? worldReference.hashCode() : 0);
  }
}
