/*
 * Adapts a topocentric-to-geocentric delegate to the model-to-world transformation interface, with
 * the topocentric reference as the model side and the geocentric reference as the world side. Here
 * the directions line up: the model is the delegate's source and the world is its destination.
 * Model-to-world calls therefore forward source-to-destination. The setters accept only the
 * matching reference types, and the point and bounds methods forward directly. Equality and
 * hashing are based on the two references.
 */
package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * ILcdModelXYZWorldTransformation implementation transforming a topocentric reference to a geocentric reference.
 */
final class TopocentricToGeocentricTransformation
    implements ILcdModelXYZWorldTransformation, Cloneable {
  
  // Delegate to which we forward the methods.
  private com.luciad.internal.transformation.TopocentricToGeocentricTransformation geocentricDelegate = new com.luciad.internal.transformation.TopocentricToGeocentricTransformation();

  /**
   * Default constructor.
   * Initializes a new transformation with a <b>null</b>
   * <code>ILcdModelReference</code> and <code>ILcdXYZWorldReference</code>.
   */
  public TopocentricToGeocentricTransformation() {
    // Starts with no references; null arguments skip the setters, which throw for null.
    this (null,null);
  }

  /**
   * Constructor setting an <code>ILcdModelReference</code> and <code>ILcdXYZWorldReference</code> for the transformation.
   * @param aModelReference      the model reference of the
   * transformation.
   * @param aWorldReference the XYZ world reference of the
   * transformation.
   */
  public TopocentricToGeocentricTransformation(ILcdModelReference aModelReference,
                                               ILcdXYZWorldReference aWorldReference) {
    if (aModelReference != null){
      setModelReference(aModelReference);
    }
    if (aWorldReference != null){
      setXYZWorldReference(aWorldReference);
    }
  }
  
  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) geocentricDelegate.getSourceReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // A null or non-topocentric reference falls to the else branch and raises NullPointerException
    // rather than IllegalArgumentException, so callers catching the latter will not see it.
    if (aModelReference instanceof ILcdTopocentricReference){
      geocentricDelegate.setSourceReference((ILcdTopocentricReference)aModelReference);
    }
    else{
      throw new NullPointerException("Bad ILcdModelReference class: must be set to an ILcdTopocentricReference.");    
    }
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return (ILcdXYZWorldReference) geocentricDelegate.getDestinationReference();
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldXYZReference) {
    // Same rule for the world side: only geocentric references are accepted, and anything else,
    // including null, raises NullPointerException.
    if (aWorldXYZReference instanceof ILcdGeocentricReference){
      geocentricDelegate.setDestinationReference((ILcdGeocentricReference)aWorldXYZReference);
    }
    else{
      throw new NullPointerException("Bad ILcdXYZWorldReference class: must be set to ILcdGeocentricReference.");    
    }
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aModelPoint,
                                   ILcd3DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
    // Topocentric model points go through the delegate's source-to-destination direction, and the
    // geocentric result is written into aWorldPointSFCT.
    geocentricDelegate.sourcePoint2destinationSFCT(aModelPoint, aWorldPointSFCT);
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint,
                                   ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    geocentricDelegate.destinationPoint2sourceSFCT(aWorldPoint, aModelPointSFCT);
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
    // A TLcdNoBoundsException from the delegate passes through unchanged, since this method
    // declares that type.
    geocentricDelegate.sourceBounds2destinationSFCT(aModelBounds, aWorldBoundsSFCT);
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    // World-to-model bounds may only throw TLcdOutOfBoundsException, so the delegate's
    // TLcdNoBoundsException is wrapped, with the original kept as the cause.
    try {
      geocentricDelegate.destinationBounds2sourceSFCT(aWorldBounds, aModelBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      Object o = super.clone();
      TopocentricToGeocentricTransformation g2g = (TopocentricToGeocentricTransformation) o;
      // Gives the clone the delegate's copy() in place of the shared delegate reference left by
      // super.clone(), so setting a reference on the clone does not go through the original's
      // delegate.
      g2g.geocentricDelegate = geocentricDelegate.copy();
      return g2g;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported in " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    // Only instances of this adapter class compare equal; two adapters are equal when their model
    // references are equal and their world references are equal.
    if (aObject instanceof TopocentricToGeocentricTransformation){
      TopocentricToGeocentricTransformation g2g = (TopocentricToGeocentricTransformation)aObject;
      return getModelReference().equals(g2g.getModelReference()) && getXYZWorldReference().equals(g2g.getXYZWorldReference());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // XORs the same two hash codes that equals compares, so equal adapters produce equal hashes.
    return getModelReference().hashCode() ^ getXYZWorldReference().hashCode();
  }
}
