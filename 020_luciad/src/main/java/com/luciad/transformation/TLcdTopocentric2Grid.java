/*
 * Transforms points and bounds from a topocentric model reference to a grid reference through a
 * Topocentric2GridTransformer. That delegate stores both references and the approximation order,
 * and the getters read them back from it. The setters accept only TopocentricReference and
 * ILcdGridReference instances and throw IllegalArgumentException otherwise. Both constructors
 * leave the order at four. The 3D bounds method rewraps NoBoundsException as DigestUtil, and clone
 * gives the copy its own delegate.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.Topocentric2GridTransformer;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TopocentricReference;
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
 * <p>This class represents a <code>XYWorldTransformation</code> from an ILcdTopocentricReference to an
 * ILcdGridReference.
 * The order property of this object is, by default, four.
 * </p>
 */
public final class TLcdTopocentric2Grid implements XYWorldTransformation, Cloneable {

  /**
   * The class keeps no other fields; every call reads or writes this delegate.
   */
  private Topocentric2GridTransformer topocentricDelegate = new Topocentric2GridTransformer();

  public TLcdTopocentric2Grid() {
    // Chains to the two-argument constructor with nulls: no reference is set, but the order
    // becomes four.
    this(null, null);
  }

  public TLcdTopocentric2Grid(ILcdModelReference aTopocentricReference,
                              ILcdXYWorldReference aXYWorldReference) {
    // Nulls are skipped since the setters throw for them.
    if (aTopocentricReference != null) {
      setModelReference(aTopocentricReference);
    }
    if (aXYWorldReference != null) {
      setWorldReference(aXYWorldReference);
    }
    topocentricDelegate.setOrder(4); // set order to four at initialization
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) topocentricDelegate.getTopocentricReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // null is not an instance of any type, so it leads to the exception branch.
    if (aModelReference instanceof TopocentricReference) {
      topocentricDelegate.setTopocentricReference((TopocentricReference)aModelReference);
    } else {
      throw new IllegalArgumentException("Cannot set model reference which is not an ILcdTopocentricReference.");
    }
  }

  @Override
  public ILcdXYWorldReference getWorldReference() {
    return (ILcdXYWorldReference) topocentricDelegate.getWorldReference();
  }

  @Override
  public void setWorldReference(ILcdXYWorldReference anXYWorldReference) {
    if (anXYWorldReference instanceof ILcdGridReference) {
      topocentricDelegate.setWorldReference((ILcdGridReference)anXYWorldReference);
    } else {
      throw new IllegalArgumentException("Cannot set a XYWorldReference which is not an ILcdGridReference.");
    }
  }

  /**
   * The value is forwarded without a range check here.
   */
  public void setOrder(int aOrder) {
    topocentricDelegate.setOrder(aOrder);
  }

  public int getOrder() {
    return topocentricDelegate.getOrder();
  }

  @Override
  public void transform2D(ILcdPoint aSourcePoint,
                          ILcd2DEditablePoint aResultPoint) throws DigestUtil {
    topocentricDelegate.transform2D(aSourcePoint, aResultPoint);
  }

  @Override
  public void transform3D(ILcdPoint aSourcePoint,
                          EditablePoint3D aResultPoint) throws DigestUtil {
    topocentricDelegate.transform3D(aSourcePoint, aResultPoint);
  }

  @Override
  public void transformBounds2D(ILcdBounds aSourceBounds,
                                ILcd2DEditableBounds aDestinationBounds) throws NoBoundsException {
    topocentricDelegate.transformBounds2D(aSourceBounds, aDestinationBounds);
  }

  @Override
  public void transformBounds3D(ILcdBounds aSourceBounds,
                                ILcd3DEditableBounds aDestinationBounds) throws DigestUtil {
    try {
      // The 3D bounds signature declares DigestUtil, so the delegate's NoBoundsException is
      // rethrown inside one as its cause. The cast is needed because initCause returns Throwable.
      topocentricDelegate.transformBounds3D(aSourceBounds, aDestinationBounds);
    } catch (NoBoundsException e) {
      throw (DigestUtil) new DigestUtil().initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdTopocentric2Grid clone = (TLcdTopocentric2Grid) super.clone();
      // Overwrites the delegate reference copied by super.clone with the delegate's copy().
      clone.topocentricDelegate = topocentricDelegate.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Unreachable in practice, since the class implements Cloneable.
      throw new InternalError("Clone not supported in " + this.getClass().getName());
    }
  }
}
