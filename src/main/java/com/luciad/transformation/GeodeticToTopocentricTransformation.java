/*
 * Adapts a geodetic model reference and a topocentric world reference to the
 * ILcdModelXYZWorldTransformation interface by forwarding each call to one internal delegate, with
 * the model as the delegate's source and the world as its destination. The setters accept only the
 * matching reference types; anything else, null included, throws NullPointerException and leaves
 * the delegate unchanged. Point and bounds results are written into the caller's SFCT argument.
 * equals and hashCode compare only the two references held by the delegate, and clone gives the
 * copy a delegate obtained from cloneTransformation.
 */
package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Transformation from geodetic to topocentric.
 */
final class GeodeticToTopocentricTransformation implements ILcdModelXYZWorldTransformation, Cloneable {

  /**
   * The only state; both getters read from it, so equals and hashCode depend entirely on what has
   * been set on it.
   */
  private com.luciad.internal.transformation.GeodeticToTopocentricTransformation geodeticTopocentricDelegate =
      new com.luciad.internal.transformation.GeodeticToTopocentricTransformation();

  // Initializations.

  /**
   * Creates a new GeodeticToTopocentricTransformation with <code>null</code> model reference and
   * <code>null</code> topocentric reference placeholders.
   */
  public GeodeticToTopocentricTransformation() {
    // Two nulls make the other constructor skip both setters, so no type check runs.
    this(null, null);
  }

  /**
   * Creates a new GeodeticToTopocentricTransformation with the given model
   * ILcdModelReference and the given ILcdXYZWorldReference as model and world
   * references.
   * @param aModelReference    the model coordinate reference system.
   * @param aXYZWorldReference the ILcdXYZWorldReference to use.
   */
  public GeodeticToTopocentricTransformation(
      ILcdModelReference aModelReference,
      ILcdXYZWorldReference aXYZWorldReference) {
    // Skipping nulls avoids the setter, which would throw NullPointerException for a null because
    // null fails the instanceof test.
    if (aModelReference != null) setModelReference(aModelReference);
    if (aXYZWorldReference != null) setXYZWorldReference(aXYZWorldReference);
  }

  // Implementations of the ILcdModelXYZWorldTransformation interface.

  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) geodeticTopocentricDelegate.getSourceReference();
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    // Null and non-geodetic references both reach the else branch; the exception type is
    // NullPointerException even for a non-null reference of the wrong kind.
    if (aModelReference instanceof ILcdGeodeticReference) {
      geodeticTopocentricDelegate.setSourceReference((ILcdGeodeticReference) aModelReference);
    } else {
      throw new NullPointerException("Bad ILcdModelReference class: must be set to an ILcdGeodeticReference.");
    }
  }

  public ILcdXYZWorldReference getXYZWorldReference() {
    return (ILcdXYZWorldReference) geodeticTopocentricDelegate.getDestinationReference();
  }

  public void setXYZWorldReference(ILcdXYZWorldReference aWorldXYZReference) {
    // Same check for the world side: only an ILcdTopocentricReference is stored, anything else
    // throws before the delegate is touched.
    if (aWorldXYZReference instanceof ILcdTopocentricReference) {
      geodeticTopocentricDelegate.setDestinationReference((ILcdTopocentricReference) aWorldXYZReference);
    } else {
      throw new NullPointerException("Bad ILcdXYZWorldReference class: must be set to ILcdTopocentricReference.");
    }
  }

  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT)
      throws TLcdOutOfBoundsException {
    // Model to world runs the delegate source to destination; a TLcdOutOfBoundsException from it
    // passes through unchanged.
    geodeticTopocentricDelegate.sourcePoint2destinationSFCT(aModelPoint, aWorldPointSFCT);
  }

  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT)
      throws TLcdOutOfBoundsException {
    // The inverse direction, destination back to source, with the result written into
    // aModelPointSFCT.
    geodeticTopocentricDelegate.destinationPoint2sourceSFCT(aWorldPoint, aModelPointSFCT);
  }

  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT)
      throws TLcdNoBoundsException {
    // A TLcdNoBoundsException from the delegate is passed on as is, as this method's signature
    // allows.
    geodeticTopocentricDelegate.sourceBounds2destinationSFCT(aModelBounds, aWorldBoundsSFCT);
  }

  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT)
      throws TLcdOutOfBoundsException {
    // This direction may only throw TLcdOutOfBoundsException, so the delegate's
    // TLcdNoBoundsException is wrapped with the original as cause; the cast is needed because
    // initCause returns Throwable.
    try {
      geodeticTopocentricDelegate.destinationBounds2sourceSFCT(aWorldBounds, aModelBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  // Implementations of the Cloneable interface.

  public Object clone() {
    try {
      // super.clone copies the delegate field reference, so the reassignment below is what keeps
      // later setter calls on the copy from reaching the original's delegate.
      GeodeticToTopocentricTransformation clone = (GeodeticToTopocentricTransformation) super.clone();
      // Clone the delegate as well.
      clone.geodeticTopocentricDelegate = geodeticTopocentricDelegate.cloneTransformation();
      return clone;
    } catch (CloneNotSupportedException e) {
      // cannot happen
      throw new InternalError("Clone not supported in " + getClass().getName());
    }
  }

  // Implementations for Object's equals and hashCode methods.

  public boolean equals(Object aObject) {
    // Because the class is final, instanceof matches exactly this class, so the comparison stays
    // symmetric.
    if (aObject instanceof GeodeticToTopocentricTransformation) {
      GeodeticToTopocentricTransformation g2g = (GeodeticToTopocentricTransformation) aObject;
      // Both references are compared with their own equals, and a transformation equals another
      // only when model and world references both match.
      return (getModelReference().equals(g2g.getModelReference()) &&
              getXYZWorldReference().equals(g2g.getXYZWorldReference()));
    } else {
      return false;
    }
  }

  public int hashCode() {
    // XOR of the two reference hashes keeps equal transformations at equal hash codes; for
    // example, hashes 12 and 10 give 6.
    return getModelReference().hashCode() ^ getXYZWorldReference().hashCode();
  }

}
