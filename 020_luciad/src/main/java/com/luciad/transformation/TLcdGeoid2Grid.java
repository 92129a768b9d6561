/*
 * Transforms points and bounds from a geoid model reference to a grid reference by forwarding to a
 * Geoid2GridTransformer. That delegate holds the geoid reference, the grid reference and the
 * approximation order. The setters accept only GeoidReference and ILcdGridReference instances.
 * Both constructors finish by setting the order to four. The 3D bounds method rewraps
 * NoBoundsException as DigestUtil, and clone swaps in the delegate's copy.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.Geoid2GridTransformer;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeoidReference;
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
 * <p>This class represents a <code>XYWorldTransformation</code> from an ILcdGeoidReference to an
 * ILcdGridReference.</p>
 * <p>The <code>order</code> property of this object is four by default.</p>
 */
public final class TLcdGeoid2Grid implements XYWorldTransformation, Cloneable {

  /**
   * All state of this transformation is kept here.
   */
  private Geoid2GridTransformer geoidDelegate = new Geoid2GridTransformer();

  public TLcdGeoid2Grid() {
    // Uses the two-argument constructor with nulls, which skips the setters but still sets the
    // order to four.
    this(null, null);
  }

  public TLcdGeoid2Grid(ILcdModelReference aGeoidReference,
                        ILcdXYWorldReference aXYWorldReference) {
    // Skipped for null because setModelReference throws for null.
    if (aGeoidReference != null) {
      setModelReference(aGeoidReference);
    }
    if (aXYWorldReference != null) {
      setWorldReference(aXYWorldReference);
    }
    geoidDelegate.setOrder(4); // Initialize order = 4
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) geoidDelegate.getGeoidReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // A null argument fails instanceof and ends in the exception.
    if (aModelReference instanceof GeoidReference) {
      geoidDelegate.setGeoidReference((GeoidReference)aModelReference);
    } else {
      throw new IllegalArgumentException("Cannot set a model reference which is not an ILcdGeoidReference.");
    }
  }

  @Override
  public ILcdXYWorldReference getWorldReference() {
    return (ILcdXYWorldReference) geoidDelegate.getWorldReference();
  }

  @Override
  public void setWorldReference(ILcdXYWorldReference anXYWorldReference) {
    if (anXYWorldReference instanceof ILcdGridReference) {
      geoidDelegate.setWorldReference((ILcdGridReference)anXYWorldReference);
    } else {
      throw new IllegalArgumentException("Cannot set a XYWorldReference which is not an ILcdGridReference.");
    }
  }

  /**
   * Forwarded unchecked to the delegate.
   */
  public void setOrder(int aOrder) {
    geoidDelegate.setOrder(aOrder);
  }

  public int getOrder() {
    return geoidDelegate.getOrder();
  }

  @Override
  public void transform2D(ILcdPoint aSourcePoint,
                          ILcd2DEditablePoint aResultPoint) throws DigestUtil {
    geoidDelegate.transform2D(aSourcePoint, aResultPoint);
  }

  @Override
  public void transform3D(ILcdPoint aSourcePoint,
                          EditablePoint3D aResultPoint) throws DigestUtil {
    geoidDelegate.transform3D(aSourcePoint, aResultPoint);
  }

  @Override
  public void transformBounds2D(ILcdBounds aSourceBounds,
                                ILcd2DEditableBounds aDestinationBounds) throws NoBoundsException {
    geoidDelegate.transformBounds2D(aSourceBounds, aDestinationBounds);
  }

  @Override
  public void transformBounds3D(ILcdBounds aSourceBounds,
                                ILcd3DEditableBounds aDestinationBounds) throws DigestUtil {
    try {
      // The interface declares DigestUtil for this method, so the NoBoundsException is attached as
      // its cause. The cast is needed because initCause returns Throwable.
      geoidDelegate.transformBounds3D(aSourceBounds, aDestinationBounds);
    } catch(NoBoundsException e) {
      throw (DigestUtil) new DigestUtil().initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies the delegate field by reference, so the line below overwrites it with
      // the delegate's copy().
      TLcdGeoid2Grid clone = (TLcdGeoid2Grid) super.clone();
      // Create a copy of the delegate
      clone.geoidDelegate = geoidDelegate.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so this branch does not run.
      throw new InternalError("Clone not supported by " + this.getClass().getName());
    }
  }
}
