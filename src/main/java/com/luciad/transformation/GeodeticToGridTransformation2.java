package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Transformation from geodetic to grid.
 */
final class GeodeticToGridTransformation2 implements ILcdModelXYZWorldTransformation, Cloneable {

  /**
   * The delegate holds the geodetic and grid references and does all the conversions.
   */
  private com.luciad.internal.transformation.GeodeticToGridTransformation geodeticGridDelegate =
      new com.luciad.internal.transformation.GeodeticToGridTransformation();

  // Initializations.

  /**
   * Creates a new GeodeticToGridTransformation2 with <code>null</code> model reference and
   * <code>null</code> grid reference placeholders.
   */
  public GeodeticToGridTransformation2() {
    this(null, null);
  }

  /**
   * Creates a new <code>GeodeticToGridTransformation2</code> with the given model
   * <code>ILcdModelReference</code> and the given
   * <code>ILcdXYZWorldReference</code> as model and world references.
   * @param aModelReference    the model coordinate reference system.
   * @param aXYZWorldReference the <code>ILcdXYZWorldReference</code> to use.
   */
  public GeodeticToGridTransformation2(ILcdModelReference aModelReference,
                                         ILcdXYZWorldReference aXYZWorldReference) {
    // Null arguments are skipped because the setters throw NullPointerException on null.
    if (aModelReference != null) setModelReference(aModelReference);
    if (aXYZWorldReference != null) setXYZWorldReference(aXYZWorldReference);
  }

  // Implementations of the ILcdModelXYZWorldTransformation interface.

  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) geodeticGridDelegate.getSourceReference();
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    // Only geodetic references pass this check; null or any other type throws
    // NullPointerException.
    if (aModelReference instanceof ILcdGeodeticReference) {
      geodeticGridDelegate.setSourceReference((ILcdGeodeticReference) aModelReference);
    } else {
      throw new NullPointerException("Bad ILcdModelReference class: must be set to an ILcdGeodeticReference.");
    }
  }

  /**
   * Returns the ILcdXYZWorldReference currently used by this transformation.
   * If not <code>null</code>, the ILcdXYZWorldReference is assumed to be a valid
   * reference to the ILcdGridReference of the grid/world coordinate system.
   * */
  public ILcdXYZWorldReference getXYZWorldReference() {
    return (ILcdXYZWorldReference) geodeticGridDelegate.getDestinationReference();
  }

  /**
   * Assigns the world XYZ reference.
   * @param aWorldXYZReference the world XYZ reference.
   */
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldXYZReference) {
    // Only grid references pass this check; null throws as well.
    if (aWorldXYZReference instanceof ILcdGridReference) {
      geodeticGridDelegate.setDestinationReference((ILcdGridReference) aWorldXYZReference);
    } else {
      throw new NullPointerException("Bad ILcdXYZWorldReference class: must be set to ILcdGridReference.");
    }
  }

  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT)
      throws TLcdOutOfBoundsException {
    geodeticGridDelegate.sourcePoint2destinationSFCT(aModelPoint, aWorldPointSFCT);
  }

  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT)
      throws TLcdOutOfBoundsException {
    geodeticGridDelegate.destinationPoint2sourceSFCT(aWorldPoint, aModelPointSFCT);
  }

  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT)
      throws TLcdNoBoundsException {
    geodeticGridDelegate.sourceBounds2destinationSFCT(aModelBounds, aWorldBoundsSFCT);
  }

  /**
   * TLcdNoBoundsException from the delegate becomes TLcdOutOfBoundsException, keeping the original
   * as its cause.
   */
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT)
      throws TLcdOutOfBoundsException {
    try {
      geodeticGridDelegate.destinationBounds2sourceSFCT(aWorldBounds, aModelBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  // Implementations of the Cloneable interface.

  public Object clone() {
    try {
      // The copy gets its own delegate, so changing a reference on one copy leaves the other
      // unchanged.
      GeodeticToGridTransformation2 clone = (GeodeticToGridTransformation2) super.clone();
      // Clone the delegate as well.
      clone.geodeticGridDelegate = geodeticGridDelegate.cloneTransformation();
      return clone;
    } catch (CloneNotSupportedException e) {
      // cannot happen
      throw new InternalError("Clone not supported in " + getClass().getName());
    }
  }

  // Implementations for Object's equals and hashCode methods.

  public boolean equals(Object aObject) {
    // This equality check requires both references to be set, or it throws NullPointerException.
    if (aObject instanceof GeodeticToGridTransformation2) {
      GeodeticToGridTransformation2 g2g = (GeodeticToGridTransformation2) aObject;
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
