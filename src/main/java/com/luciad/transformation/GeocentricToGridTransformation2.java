package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Transformation from geocentric to grid.
 */
final class GeocentricToGridTransformation2 implements ILcdModelXYZWorldTransformation, Cloneable {

  /**
   * The delegate holds both references and does all coordinate work; this class only checks
   * reference types and forwards calls to it.
   */
  private com.luciad.internal.transformation.GeocentricToGridTransformation geocentricGridDelegate =
      new com.luciad.internal.transformation.GeocentricToGridTransformation();

  // Initializations.

  /**
   * Creates a new GeocentricToGridTransformation2 with <code>null</code> model reference and
   * <code>null</code> grid reference placeholders.
   */
  public GeocentricToGridTransformation2() {
    this(null, null);
  }

  /**
   * Creates a new <code>GeocentricToGridTransformation2</code> with the given model
   * <code>ILcdModelReference</code> and the given
   * <code>ILcdXYZWorldReference</code> as model and world references.
   * @param aModelReference    the model coordinate reference system.
   * @param aXYZWorldReference the <code>ILcdXYZWorldReference</code> to use.
   */
  public GeocentricToGridTransformation2(ILcdModelReference aModelReference,
                                         ILcdXYZWorldReference aXYZWorldReference) {
    // Null arguments are skipped so the no-argument constructor works, because the setters throw
    // on null.
    if (aModelReference != null) setModelReference(aModelReference);
    if (aXYZWorldReference != null) setXYZWorldReference(aXYZWorldReference);
  }

  // Implementations of the ILcdModelXYZWorldTransformation interface.

  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) geocentricGridDelegate.getSourceReference();
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    // A null reference also fails this instanceof test, so passing null after construction throws
    // rather than clearing the reference.
    if (aModelReference instanceof ILcdGeocentricReference) {
      geocentricGridDelegate.setSourceReference((ILcdGeocentricReference) aModelReference);
    } else {
      // This throws NullPointerException for any reference of the wrong type, not only for null.
      throw new NullPointerException("Bad ILcdModelReference class: must be set to an ILcdGeocentricReference.");
    }
  }

  /**
   * Returns the ILcdXYZWorldReference currently used by this transformation.
   * If not <code>null</code>, the ILcdXYZWorldReference is assumed to be a valid
   * reference to the ILcdGridReference of the grid/world coordinate system.
   * */
  public ILcdXYZWorldReference getXYZWorldReference() {
    return (ILcdXYZWorldReference) geocentricGridDelegate.getDestinationReference();
  }

  /**
   * Assigns the world XYZ reference.
   * @param aWorldXYZReference the world XYZ reference.
   */
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldXYZReference) {
    // Only grid references are accepted; null fails the instanceof test and throws.
    if (aWorldXYZReference instanceof ILcdGridReference) {
      geocentricGridDelegate.setDestinationReference((ILcdGridReference) aWorldXYZReference);
    } else {
      throw new NullPointerException("Bad ILcdXYZWorldReference class: must be set to ILcdGridReference.");
    }
  }

  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT)
      throws TLcdOutOfBoundsException {
    geocentricGridDelegate.sourcePoint2destinationSFCT(aModelPoint, aWorldPointSFCT);
  }

  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT)
      throws TLcdOutOfBoundsException {
    geocentricGridDelegate.destinationPoint2sourceSFCT(aWorldPoint, aModelPointSFCT);
  }

  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT)
      throws TLcdNoBoundsException {
    geocentricGridDelegate.sourceBounds2destinationSFCT(aModelBounds, aWorldBoundsSFCT);
  }

  /**
   * The delegate's TLcdNoBoundsException is rethrown as TLcdOutOfBoundsException, with the
   * original exception kept as the cause, so the declared signature holds.
   */
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT)
      throws TLcdOutOfBoundsException {
    try {
      geocentricGridDelegate.destinationBounds2sourceSFCT(aWorldBounds, aModelBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  // Implementations of the Cloneable interface.

  public Object clone() {
    try {
      // The shallow copy from super.clone() would share the delegate, so the next line gives the
      // clone its own delegate and setters on one copy do not change the other.
      GeocentricToGridTransformation2 clone = (GeocentricToGridTransformation2) super.clone();
      // Clone the delegate as well.
      clone.geocentricGridDelegate = geocentricGridDelegate.deepCopy();
      return clone;
    } catch (CloneNotSupportedException e) {
      // cannot happen
      throw new InternalError("Clone not supported in " + getClass().getName());
    }
  }

  // Implementations for Object's equals and hashCode methods.

  public boolean equals(Object aObject) {
    // Two instances are equal when both references are equal; a reference that was never set makes
    // this throw NullPointerException.
    if (aObject instanceof GeocentricToGridTransformation2) {
      GeocentricToGridTransformation2 g2g = (GeocentricToGridTransformation2) aObject;
      return (getModelReference().equals(g2g.getModelReference()) &&
              getXYZWorldReference().equals(g2g.getXYZWorldReference()));
    } else {
      return false;
    }
  }

  /**
   * This matches equals by combining the same two references, and it likewise throws if either one
   * is unset.
   */
  public int hashCode() {
    return getModelReference().hashCode() ^ getXYZWorldReference().hashCode();
  }

}
