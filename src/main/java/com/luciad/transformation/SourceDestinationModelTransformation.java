/*
 * Holds a source and a destination model reference and implements the model-to-model
 * transformation as an identity. Point methods copy coordinates unchanged, and bounds methods copy
 * location and size. The stored references are returned by the getters but are never read by the
 * transformation methods, so they describe which references the transformation links without
 * affecting any result. Cloning replaces each non-null reference with its own clone.
 */
package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * This class defines a transformation that stores
 * the source and destination {@link ILcdModelReference} instances.
 * By default, the transformation does nothing;
 * interface methods which transform points and bounds copy coordinate values.
 */
class SourceDestinationModelTransformation implements ILcdModelModelTransformation {

  /**
   * Either reference may be null: nothing here checks them, and clone() leaves a null reference
   * null.
   */
  private ILcdModelReference sourceReference;
  private ILcdModelReference destinationReference;

  /**
   * Default constructor.
   */
  public SourceDestinationModelTransformation() {
    // Leaves both references null.
    super();
  }

  /**
   * Constructor which sets the source and destination references.
   * @param aSourceReference      the <code>ILcdModelReference</code> returned by the
   *                          {@link #getSourceReference <code>getSourceReference</code>}
   *                          method.
   * @param aDestinationReference the <code>ILcdModelReference</code> returned by the
   *                          {@link #getDestinationReference <code>getDestinationReference</code>}
   *                          method.
   */
  public SourceDestinationModelTransformation(ILcdModelReference aSourceReference,
                                              ILcdModelReference aDestinationReference) {
    super();
    sourceReference = aSourceReference;
    destinationReference = aDestinationReference;
  }

  public ILcdModelReference getSourceReference() {
    return sourceReference;
  }

  @Override
  public synchronized void setSourceReference(ILcdModelReference aSourceReference) {
    // Replaces the reference without any check; results do not change, because no coordinate
    // method reads it.
    sourceReference = aSourceReference;
  }

  public ILcdModelReference getDestinationReference() {
    return destinationReference;
  }

  @Override
  public synchronized void setDestinationReference(ILcdModelReference aDestinationReference) {
    destinationReference = aDestinationReference;
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint,
                                          ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    // Copies x, y and z unchanged into the output point, so (3, 4, 5) stays (3, 4, 5).
    aDestinationPointSFCT.move3D(aSourcePoint);
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint,
                                          ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    aSourcePointSFCT.move3D(aDestinationPoint);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds,
                                           ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    // Undefined bounds are rejected before anything is written, so the output bounds keep their
    // old values when this throws.
    if (!aSourceBounds.isDefined()) {
      throw new TLcdNoBoundsException("Source bounds are undefined");
    }

    // The location is set first, then width, height and depth, so the output ends with the same
    // corner and the same size as the input.
    aDestinationBoundsSFCT.move3D(aSourceBounds.getLocation());
    aDestinationBoundsSFCT.setWidth(aSourceBounds.getWidth());
    aDestinationBoundsSFCT.setHeight(aSourceBounds.getHeight());
    aDestinationBoundsSFCT.setDepth(aSourceBounds.getDepth());
  }

  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds,
                                           ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    // Same rule as the source-to-destination direction, with the message naming the destination
    // side.
    if (!aDestinationBounds.isDefined()) {
      throw new TLcdNoBoundsException("Destination bounds are undefined");
    }

    aSourceBoundsSFCT.move3D(aDestinationBounds.getLocation());
    aSourceBoundsSFCT.setWidth(aDestinationBounds.getWidth());
    aSourceBoundsSFCT.setHeight(aDestinationBounds.getHeight());
    aSourceBoundsSFCT.setDepth(aDestinationBounds.getDepth());
  }

  @Override
  public Object clone() {
    try {
      // super.clone() copies both reference fields as they are; the following steps swap each
      // non-null one for the result of its clone() through the setters.
      SourceDestinationModelTransformation clone = (SourceDestinationModelTransformation) super.clone();
      if (sourceReference != null) {
        clone.setSourceReference((ILcdModelReference) sourceReference.clone());
      }
      if (destinationReference != null) {
        clone.setDestinationReference((ILcdModelReference) destinationReference.clone());
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

}
