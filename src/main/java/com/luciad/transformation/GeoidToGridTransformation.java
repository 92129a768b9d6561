package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Transformation from a model that belongs to a geoid to grid.
 */
final class GeoidToGridTransformation implements ILcdModelXYZWorldTransformation, Cloneable {

  /**
   * The delegate holds the geoid and grid references and does all the conversions.
   */
  private com.luciad.internal.transformation.GeoidToGridTransformation geoidGridDelegate =
      new com.luciad.internal.transformation.GeoidToGridTransformation();

  // Initializations.

  /**
   * Creates a new GeoidToGridTransformation with <code>null</code> model reference and
   * <code>null</code> grid reference placeholders.
   */
  public GeoidToGridTransformation() {
    this(null, null);
  }

  /**
   * Creates a new <code>GeoidToGridTransformation</code> with the given model
   * <code>ILcdModelReference</code> and the given
   * <code>ILcdXYZWorldReference</code> as model and world references.
   * @param aModelReference    the model coordinate reference system.
   * @param aXYZWorldReference the <code>ILcdXYZWorldReference</code> to use.
   */
  public GeoidToGridTransformation(ILcdModelReference aModelReference,
                                   ILcdXYZWorldReference aXYZWorldReference) {
    // Null arguments are skipped because the setters throw NullPointerException on null.
    if (aModelReference != null) setModelReference(aModelReference);
    if (aXYZWorldReference != null) setXYZWorldReference(aXYZWorldReference);
  }

  // Implementations of the ILcdModelXYZWorldTransformation interface.

  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) geoidGridDelegate.getSourceReference();
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    // Only geoid references pass this check; null or any other type throws NullPointerException.
    if (aModelReference instanceof ILcdGeoidReference) {
      geoidGridDelegate.setSourceReference((ILcdGeoidReference) aModelReference);
    } else {
      throw new NullPointerException("Bad ILcdModelReference class: must be set to an ILcdGeoidReference.");
    }
  }

  /**
   * Returns the ILcdXYZWorldReference currently used by this transformation.
   * If not <code>null</code>, the ILcdXYZWorldReference is assumed to be a valid
   * reference to the ILcdGridReference of the grid/world coordinate system.
   * */
  public ILcdXYZWorldReference getXYZWorldReference() {
    return (ILcdXYZWorldReference) geoidGridDelegate.getDestinationReference();
  }

  /**
   * Assigns the world XYZ reference.
   * @param aWorldXYZReference the world XYZ reference.
   */
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldXYZReference) {
    // Only grid references pass this check; null throws as well.
    if (aWorldXYZReference instanceof ILcdGridReference) {
      geoidGridDelegate.setDestinationReference((ILcdGridReference) aWorldXYZReference);
    } else {
      throw new NullPointerException("Bad ILcdXYZWorldReference class: must be set to ILcdGridReference.");
    }
  }

  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT)
      throws TLcdOutOfBoundsException {
    geoidGridDelegate.sourcePoint2destinationSFCT(aModelPoint, aWorldPointSFCT);
  }

  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT)
      throws TLcdOutOfBoundsException {
    geoidGridDelegate.destinationPoint2sourceSFCT(aWorldPoint, aModelPointSFCT);
  }

  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT)
      throws TLcdNoBoundsException {
    geoidGridDelegate.sourceBounds2destinationSFCT(aModelBounds, aWorldBoundsSFCT);
  }

  /**
   * TLcdNoBoundsException is rethrown as TLcdOutOfBoundsException, keeping the original as its
   * cause.
   */
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT)
      throws TLcdOutOfBoundsException {
    try {
      geoidGridDelegate.destinationBounds2sourceSFCT(aWorldBounds, aModelBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  // Implementations of the Cloneable interface.

  public Object clone() {
    try {
      // The copy gets its own delegate so that clones never share reference state.
      GeoidToGridTransformation clone = (GeoidToGridTransformation) super.clone();
      // Clone the delegate as well.
      clone.geoidGridDelegate = geoidGridDelegate.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      // cannot happen
      throw new InternalError("Clone not supported in " + getClass().getName());
    }
  }

  // Implementations for Object's equals and hashCode methods.

  public boolean equals(Object aObject) {
    // This equality check requires both references to be set, or it throws NullPointerException.
    if (aObject instanceof GeoidToGridTransformation) {
      GeoidToGridTransformation g2g = (GeoidToGridTransformation) aObject;
      return (getModelReference().equals(g2g.getModelReference()) &&
              getXYZWorldReference().equals(g2g.getXYZWorldReference()));
    } else {
      return false;
    }
  }

  /**
   * This hash is consistent with equals and throws NullPointerException when a reference is unset.
   */
  public int hashCode() {
    return getModelReference().hashCode() ^ getXYZWorldReference().hashCode();
  }

}
