/*
 * Transforms points and bounds from a geocentric model reference to a grid reference by forwarding
 * each call to a Geocentric2GridTransformer. That delegate holds both references and the
 * approximation order, and every getter reads back from it. The setters accept only the matching
 * reference types and throw IllegalArgumentException for anything else, null included. The 3D
 * bounds method wraps NoBoundsException in DigestUtil to fit the interface, and clone gives the
 * copy its own delegate.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.Geocentric2GridTransformer;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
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
 * <p>This class represents a <code>XYWorldTransformation</code> from an ILcdGeocentricReference to an
 * ILcdGridReference.</p>
 * <p>The order of the approximation can be set by the user; the constructor taking references sets it to four.</p>
 */
public final class TLcdGeocentric2Grid implements XYWorldTransformation, Cloneable {

  /**
   * The only state of this class; all references and the order live in the delegate.
   */
  private Geocentric2GridTransformer geocentricDelegate = new Geocentric2GridTransformer();

  public TLcdGeocentric2Grid() {
  }

  /**
   * Null arguments are skipped because the setters reject null. This constructor sets the order to
   * four, while the no-argument constructor makes no setOrder call and leaves the order at the
   * delegate's initial value.
   */
  public TLcdGeocentric2Grid(ILcdModelReference aGeocentricReference,
                             ILcdXYWorldReference aXYWorldReference) {
    if (aGeocentricReference != null) {
      setModelReference(aGeocentricReference);
    }
    if (aXYWorldReference != null) {
      setWorldReference(aXYWorldReference);
    }
    geocentricDelegate.setOrder(4); // set order = 4 at initialisation
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) geocentricDelegate.getGeocentricReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // instanceof is false for null, so setModelReference(null) throws below rather than clearing
    // the reference.
    if (aModelReference instanceof ILcdGeocentricReference) {
      geocentricDelegate.setGeocentricReference((ILcdGeocentricReference)aModelReference);
    } else {
      throw new IllegalArgumentException("Cannot set a model reference which is not an ILcdGeocentricReference.");
    }
  }

  @Override
  public ILcdXYWorldReference getWorldReference() {
    return (ILcdXYWorldReference) geocentricDelegate.getWorldReference();
  }

  @Override
  public void setWorldReference(ILcdXYWorldReference anXYWorldReference) {
    if (anXYWorldReference instanceof ILcdGridReference) {
      geocentricDelegate.setWorldReference((ILcdGridReference)anXYWorldReference);
    } else {
      throw new IllegalArgumentException("Cannot set a XYWorldReference which is not an ILcdGridReference.");
    }
  }

  /**
   * Passed straight to the delegate with no range check in this class.
   */
  public void setOrder(int aOrder) {
    geocentricDelegate.setOrder(aOrder);
  }

  public int getOrder() {
    return geocentricDelegate.getOrder();
  }

  @Override
  public void transform2D(ILcdPoint aSourcePoint,
                          ILcd2DEditablePoint aResultPoint) throws DigestUtil {
    geocentricDelegate.transform2D(aSourcePoint, aResultPoint);
  }

  @Override
  public void transform3D(ILcdPoint aSourcePoint,
                          EditablePoint3D aResultPoint) throws DigestUtil {
    geocentricDelegate.transform3D(aSourcePoint, aResultPoint);
  }

  @Override
  public void transformBounds2D(ILcdBounds aSourceBounds,
                                ILcd2DEditableBounds aDestinationBounds) throws NoBoundsException {
    geocentricDelegate.transformBounds2D(aSourceBounds, aDestinationBounds);
  }

  @Override
  public void transformBounds3D(ILcdBounds aSourceBounds,
                                ILcd3DEditableBounds aDestinationBounds) throws DigestUtil {
    try {
      // Unlike transformBounds2D, this method declares DigestUtil, so a NoBoundsException from the
      // delegate is rethrown as the cause of a DigestUtil. The cast is needed because initCause
      // returns Throwable.
      geocentricDelegate.transformBounds3D(aSourceBounds, aDestinationBounds);
    } catch (NoBoundsException e) {
      throw (DigestUtil) new DigestUtil().initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      // super.clone alone would leave both objects holding one delegate, so the field is
      // overwritten with the delegate's copy().
      TLcdGeocentric2Grid clone = (TLcdGeocentric2Grid) super.clone();
      // Create a copy of the delegate
      clone.geocentricDelegate = geocentricDelegate.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so Object.clone does not throw here.
      throw new InternalError("Clone is not supported by " + this.getClass().getName());
    }
  }
}
