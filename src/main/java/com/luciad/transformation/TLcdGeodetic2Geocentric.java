/*
 * Converts points and bounds between a geodetic model reference and a geocentric world reference
 * by forwarding every call to a private GeodeticToGeocentricTransformation. The setters enforce
 * the reference types before handing them to that transformer, and the getters read them back from
 * it, so the transformer holds all the state. clone gives the copy the transformer's deepCopy
 * result instead of the shared one.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.GeodeticToGeocentricTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * <p>Transformation class, which converts coordinates from a geodetic origin
 * to a geocentric destination.</p>
 * <p>The model reference must be an implementation of
 * <code>ILcdGeodeticReference</code>, the destination reference of
 * <code>ILcdGeocentricReference</code>.</p>
 *
 */
public final class TLcdGeodetic2Geocentric implements ILcdModelXYZWorldTransformation, Cloneable {

  /**
   * Holds both references and the division count; this class keeps no other fields.
   */
  private GeodeticToGeocentricTransformation transformer = new GeodeticToGeocentricTransformation();

  public TLcdGeodetic2Geocentric() {
    // The main constructor skips nulls, so the references stay unset instead of failing the type
    // checks in the setters.
    this(null, null);
  }

  public TLcdGeodetic2Geocentric(ILcdModelReference aModelReference,
                                 ILcdXYZWorldReference aWorldReference) {
    if (aModelReference != null)
      setModelReference(aModelReference);
    if (aWorldReference != null)
      setXYZWorldReference(aWorldReference);
    // Applied after the references, so every instance starts with a division count of 4 whichever
    // constructor was used.
    transformer.setDiv(4);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) transformer.getSourceReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // A null reference fails this check too, so null can never be set through this method.
    if (!(aModelReference instanceof ILcdGeodeticReference))
      throw new IllegalArgumentException("Bad ILcdModelReference class: must be set to an ILcdGeodeticReference.");

    transformer.setSourceReference((ILcdGeodeticReference) aModelReference);
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return (ILcdXYZWorldReference) transformer.getDestinationReference();
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldReference) {
    // As with the model reference, null is rejected here because instanceof is false for null.
    if (!(aWorldReference instanceof ILcdGeocentricReference))
      throw new IllegalArgumentException("Bad property XYZWorldReference class: must be set to ILcdGeocentricReference.");

    transformer.setDestinationReference((ILcdGeocentricReference) aWorldReference);
  }

  public void setDiv(int aNbDivisions) {
    transformer.setDiv(aNbDivisions);
  }

  public int getDiv() {
    return transformer.getDiv();
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aPointSFCT) throws TLcdOutOfBoundsException {
    transformer.sourcePoint2destinationSFCT(aPoint, aPointSFCT);
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aPointSFCT) throws TLcdOutOfBoundsException {
    transformer.destinationPoint2sourceSFCT(aPoint, aPointSFCT);
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    transformer.sourceBounds2destinationSFCT(aBounds, aBoundsSFCT);

  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT) throws TLcdOutOfBoundsException {
    try {
      // A failed inverse bounds conversion surfaces as the TLcdOutOfBoundsException this interface
      // method declares, with the original exception kept as its cause.
      transformer.destinationBounds2sourceSFCT(aBounds, aBoundsSFCT);
    } catch (TLcdNoBoundsException ex) {
      TLcdOutOfBoundsException oobexp = new TLcdOutOfBoundsException();
      oobexp.initCause(ex);
      throw oobexp;
    }
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies only the transformer reference, which both instances would then share.
      // It is therefore replaced with the transformer's deepCopy result.
      TLcdGeodetic2Geocentric clone = (TLcdGeodetic2Geocentric) super.clone();
      clone.transformer = transformer.deepCopy();
      return clone;
    } catch (CloneNotSupportedException ex) {
      // Reached only if super.clone refuses, which cannot happen while the class implements
      // Cloneable.
      throw new InternalError();
    }
  }
}
