/*
 * Exposes a geocentric-to-geocentric conversion through the model-to-world transformation
 * interface, forwarding every call to one delegate. The model reference is stored as the
 * delegate's source and the world reference as its destination. As a result, modelPoint2worldSFCT
 * and modelBounds2worldSFCT run source-to-destination, and the world-to-model methods run the
 * reverse. Both setters accept only geocentric references and throw otherwise. All state lives in
 * the delegate, which clone replaces with a copy, and equality and hash code come from the two
 * references.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.GeocentricToGeocentricTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Adapts a GeocentricToGeocentricTransformation to ILcdModelXYZWorldTransformation. The model side
 * maps to the delegate's source and the world side to its destination. Both must be geocentric.
 */
final class ModelToXYZWorldTransformation implements ILcdModelXYZWorldTransformation, Cloneable {

  /**
   * Sole state of the instance; the getters read both references back from it and cast them to the
   * interface types.
   */
  private GeocentricToGeocentricTransformation delegate = new GeocentricToGeocentricTransformation();

  public ModelToXYZWorldTransformation() {
    this(null, null);
  }

  /**
   * A null argument is skipped rather than passed to the setter, which would reject it because
   * null fails the instanceof test.
   */
  public ModelToXYZWorldTransformation(ILcdModelReference aModelReference, ILcdXYZWorldReference aXYZWorldReference) {
    if (aModelReference != null) {
      setModelReference(aModelReference);
    }
    if (aXYZWorldReference != null) {
      setXYZWorldReference(aXYZWorldReference);
    }
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) delegate.getSourceReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // Any reference that is not geocentric, including null, goes to the else branch.
    if (aModelReference instanceof ILcdGeocentricReference) {
      delegate.setSourceReference((ILcdGeocentricReference) aModelReference);
    } else {
      // Rejection is signalled with a NullPointerException, also for non-null references of
      // another type.
      throw new NullPointerException("Bad ILcdModelReference class: must be set to an ILcdGeocentricReference.");
    }
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return (ILcdXYZWorldReference) delegate.getDestinationReference();
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldXYZReference) {
    if (aWorldXYZReference instanceof ILcdGeocentricReference) {
      delegate.setDestinationReference((ILcdGeocentricReference) aWorldXYZReference);
    } else {
      throw new NullPointerException("Bad ILcdXYZWorldReference class: must be set to ILcdGeocentricReference.");
    }
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
    delegate.sourcePoint2destinationSFCT(aModelPoint, aWorldPointSFCT);
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    delegate.destinationPoint2sourceSFCT(aWorldPoint, aModelPointSFCT);
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
    delegate.sourceBounds2destinationSFCT(aModelBounds, aWorldBoundsSFCT);
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    try {
      delegate.destinationBounds2sourceSFCT(aWorldBounds, aModelBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      // The interface method declares only TLcdOutOfBoundsException, so the delegate's
      // TLcdNoBoundsException is wrapped and kept as the cause.
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      ModelToXYZWorldTransformation clone = (ModelToXYZWorldTransformation) super.clone();
      // Without this, both instances would share one delegate, and setting a reference on either
      // would change the other; copyTransformation gives the clone its own.
      clone.delegate = delegate.copyTransformation();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported in " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof ModelToXYZWorldTransformation) {
      ModelToXYZWorldTransformation g2g = (ModelToXYZWorldTransformation) aObject;
      // Two instances are equal when their model references are equal and their world references
      // are equal, each compared with its own equals.
      return getModelReference().equals(g2g.getModelReference()) && getXYZWorldReference().equals(g2g.getXYZWorldReference());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // XOR of the two reference hashes, so instances that equals accepts get the same hash.
    return getModelReference().hashCode() ^ getXYZWorldReference().hashCode();
  }

}
