/*
 * Converts points and bounds between two grid references by forwarding to a Grid2GridTransformer.
 * The model reference is stored in that delegate as its source grid reference, and the world
 * reference as its target. Both setters accept only ILcdGridReference and throw
 * IllegalArgumentException for anything else, null included. Both constructors set the order to
 * four after the references. Equality and hashing use only the two references.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.Grid2GridTransformer;
import com.luciad.model.ILcdModelReference;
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
 * This class converts from one grid model reference into another
 * grid reference.
 */

public final class TLcdGrid2Grid implements XYWorldTransformation, Cloneable {

  /**
   * The delegate holds every piece of state, including the order.
   */
  private Grid2GridTransformer gridDelegate = new Grid2GridTransformer();

  public TLcdGrid2Grid() {
    // Passing nulls skips both setters, but the order is still set to four.
    this(null, null);
  }

  public TLcdGrid2Grid(ILcdModelReference aGridReference,
                       ILcdXYWorldReference aXYWorldReference) {
    // Null checks avoid the IllegalArgumentException the setters throw for null.
    if (aGridReference != null) {
      setModelReference(aGridReference);
    }
    if (aXYWorldReference != null) {
      setWorldReference(aXYWorldReference);
    }
    gridDelegate.setOrder(4); // set order = 4 at initialisation
  }

  @Override
  public ILcdModelReference getModelReference() {
    // Returns the source grid of the delegate, which is what this class calls its model reference.
    return (ILcdModelReference) gridDelegate.getSourceGridReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // null fails instanceof and goes to the exception.
    if (aModelReference instanceof ILcdGridReference) {
      gridDelegate.setSourceGridReference((ILcdGridReference)aModelReference);
    } else {
      throw new IllegalArgumentException("Cannot set model reference which is not an ILcdGridReference.");
    }
  }

  @Override
  public ILcdXYWorldReference getWorldReference() {
    return (ILcdXYWorldReference) gridDelegate.getWorldReference();
  }

  @Override
  public void setWorldReference(ILcdXYWorldReference anXYWorldReference) {
    if (anXYWorldReference instanceof ILcdGridReference) {
      gridDelegate.setWorldReference((ILcdGridReference)anXYWorldReference);
    } else {
      throw new IllegalArgumentException("Cannot set a XYWorldReference which is not an ILcdGridReference.");
    }
  }

  /**
   * Goes straight to the delegate with no check in this class.
   */
  public void setOrder(int aOrder) {
    gridDelegate.setOrder(aOrder);
  }

  public int getOrder() {
    return gridDelegate.getOrder();
  }

  @Override
  public void transform2D(ILcdPoint aSourcePoint,
                          ILcd2DEditablePoint aResultPoint) throws DigestUtil {
    gridDelegate.transform2D(aSourcePoint, aResultPoint);
  }

  @Override
  public void transform3D(ILcdPoint aSourcePoint,
                          EditablePoint3D aResultPoint) throws DigestUtil {
    gridDelegate.transform3D(aSourcePoint, aResultPoint);
  }

  @Override
  public void transformBounds2D(ILcdBounds aSourceBounds,
                                ILcd2DEditableBounds aDestinationBounds) throws NoBoundsException {
    gridDelegate.transformBounds2D(aSourceBounds, aDestinationBounds);
  }

  @Override
  public void transformBounds3D(ILcdBounds aSourceBounds,
                                ILcd3DEditableBounds aDestinationBounds) throws DigestUtil {
    try {
      // The interface method declares DigestUtil, so a NoBoundsException is wrapped with it as
      // cause. The cast is needed because initCause returns Throwable.
      gridDelegate.transformBounds3D(aSourceBounds, aDestinationBounds);
    } catch (NoBoundsException e) {
      throw (DigestUtil) new DigestUtil("").initCause(e);
    }
  }


  @Override
  public Object clone() {
    try {
      TLcdGrid2Grid clone = (TLcdGrid2Grid) super.clone();
      // Gives the clone the delegate's copy() in place of the delegate reference that super.clone
      // copied.
      clone.gridDelegate = gridDelegate.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + this.getClass().getName());
    }
  }

  /**
   * Compares two TLcdGrid2Grid instances.
   *
   * @param anObject The other TLcdGrid2Grid instance to be compared.
   * @return <code>true</code> if both transformations have equal model and world references,
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean equals(Object anObject) {
    if (anObject instanceof TLcdGrid2Grid) {
      TLcdGrid2Grid other = (TLcdGrid2Grid) anObject;
      // Compares the source and target references with equals. The order is not part of equality.
      return getModelReference().equals(other.getModelReference()) && getWorldReference().equals(other.getWorldReference());
    } else {
      return false;
    }
  }

  /**
   * Returns a hashcode for this TLcdGrid2Grid instance.
   *
   * @return A hashcode for this TLcdGrid2Grid instance.
   */
  @Override
  public int hashCode() {
    // XOR of the two hashes, consistent with equals because the same two references are used. XOR
    // is symmetric, so a pair with A as source and B as target hashes the same as a pair with B as
    // source and A as target.
    return getModelReference().hashCode() ^ getWorldReference().hashCode();
  }
}
