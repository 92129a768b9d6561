/*
 * Implements a model-to-model transformation that maps every point and bounds to identical
 * coordinates in both directions, so the source and destination models share one coordinate space.
 * The two references are only stored and returned; no conversion reads them. Points are copied
 * with move3D into the caller's editable point. Bounds are copied by location plus width, height
 * and depth, after a check that they are defined. Cloning replaces whichever references are set
 * with their own clones.
 */
package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

class DirectCopyModelTransformation implements ILcdModelModelTransformation {

  /**
   * Read only by the getter and by clone; stays null when the no-argument constructor is used.
   */
  private ILcdModelReference sourceReference;
  private ILcdModelReference destinationReference;

  /**
   * Default constructor.
   * Sets source and destination reference to <code>null</code>
   */
  public DirectCopyModelTransformation() {
  }

  /**
   * Constructs a DirectCopyModelTransformation from the (optional)
   * specified <code>ILcdModelReference</code>s that identify the source model
   * and destination model.
   * @param aSourceReference a reference to the source model.
   * @param aDestinationReference a reference to the destination model.
   */
  public DirectCopyModelTransformation(ILcdModelReference aSourceReference, ILcdModelReference aDestinationReference) {
    // Either argument may be null, and neither is type-checked.
    sourceReference = aSourceReference;
    destinationReference = aDestinationReference;
  }

  public ILcdModelReference getSourceReference() {
    return sourceReference;
  }

  @Override
  synchronized public void setSourceReference(ILcdModelReference aSourceReference) {
    sourceReference = aSourceReference;
  }

  public ILcdModelReference getDestinationReference() {
    return destinationReference;
  }

  @Override
  synchronized public void setDestinationReference(ILcdModelReference aDestinationReference) {
    destinationReference = aDestinationReference;
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    // Identity mapping: the destination point takes the source's x, y and z unchanged, e.g. (10,
    // 20, 5) stays (10, 20, 5).
    aDestinationPointSFCT.move3D(aSourcePoint);
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    aSourcePointSFCT.move3D(aDestinationPoint);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    // Checked before any write, so when the exception is thrown the destination bounds keep their
    // previous values.
    if (!aSourceBounds.isDefined()) {
      throw new TLcdNoBoundsException("Source bounds are undefined");
    }
    // Location is moved first, then the three extents are set; e.g. source at (1, 2, 3) with width
    // 4, height 5 and depth 6 gives destination bounds with the same six values.
    aDestinationBoundsSFCT.move3D(aSourceBounds.getLocation());
    aDestinationBoundsSFCT.setWidth(aSourceBounds.getWidth());
    aDestinationBoundsSFCT.setHeight(aSourceBounds.getHeight());
    aDestinationBoundsSFCT.setDepth(aSourceBounds.getDepth());
  }

  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    if (!aDestinationBounds.isDefined()) {
      throw new TLcdNoBoundsException("Destination bounds are undefined");
    }
    // Mirror of sourceBounds2destinationSFCT, copying the same location and extents in the other
    // direction.
    aSourceBoundsSFCT.move3D(aDestinationBounds.getLocation());
    aSourceBoundsSFCT.setWidth(aDestinationBounds.getWidth());
    aSourceBoundsSFCT.setHeight(aDestinationBounds.getHeight());
    aSourceBoundsSFCT.setDepth(aDestinationBounds.getDepth());
  }

  @Override
  public Object clone() {
    try {
      // super.clone shares the reference fields with the original, so the lines below swap each
      // non-null one for the result of its own clone call.
      DirectCopyModelTransformation clone = (DirectCopyModelTransformation) super.clone();
      if (sourceReference != null) {
        clone.setSourceReference((ILcdModelReference) sourceReference.clone());
      }
      if (destinationReference != null) {
        clone.setDestinationReference((ILcdModelReference) destinationReference.clone());
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      // Thrown as an Error because clone declares no checked exception.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

}
