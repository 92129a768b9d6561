/*
 * Converts points and bounds between two geographic references by delegating to a Transformation3D
 * built from the pair. Each setter stores a reference only when it differs from the current one,
 * then calls updateTransformation. That method rebuilds the delegate, or clears it to null if
 * either reference is missing. Every point and bounds method checks the delegate first and throws
 * UnsupportedOperationException while it is null, so both references must be set before any
 * conversion. The short-named dest/source methods just forward to the full-named ones.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.Transformation3D;
import com.luciad.internal.transformation.TLinTransformationUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <p>Performs a transformation between points represented in two different geographic
 * reference systems.</p>
 * <p>The underlying transformation is recreated whenever the source or destination
 * reference changes.</p>
 */
public class TLcdGeoReference2GeoReference implements ILcdModelModelTransformation {

  /**
   * Only the setters assign this field and destinationReference, and each one rebuilds
   * transformation right after the assignment.
   */
  private ILcdGeoReference sourceReference;
  private ILcdGeoReference destinationReference;
  /**
   * Null while either reference is unset; isValid reports exactly this condition.
   */
  private Transformation3D transformation;

  public TLcdGeoReference2GeoReference() {
    // Passes null to both ILcdGeoReference setters. Since the fields already hold null, neither
    // call changes anything and the instance starts out invalid.
    this(null, null);
  }

  public TLcdGeoReference2GeoReference(ILcdGeoReference aSourceReference, ILcdGeoReference aDestinationReference) {
    // Source is set first, so with a non-null pair the first rebuild sees a null destination and
    // clears the delegate. Only the second setter creates the real transformation.
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  /**
   * Returns whether the transformation is valid,
   * it will be valid if both the source and destination references
   * are set and a transformation between them could be created.
   *
   * @return whether the transformation is valid.
   */
  public boolean isValid() {
    return transformation != null;
  }

  public ILcdGeoReference getSourceReference() {
    return sourceReference;
  }

  @Override
  public void setSourceReference(ILcdModelReference aSourceReference) {
    // A null argument fails this instanceof test, so this overload rejects null with
    // IllegalArgumentException. The ILcdGeoReference overload, by contrast, accepts null and
    // clears the source.
    if (!(aSourceReference instanceof ILcdGeoReference)) {
      throw new IllegalArgumentException("TLcdGeoReference2GeoReference only accepts ILcdGeoReference objects.");
    }
    setSourceReference((ILcdGeoReference) aSourceReference);
  }

  public void setSourceReference(ILcdGeoReference aSourceReference) {
    // Acts only on a real change: a non-null reference not equal to the current one, or null
    // replacing a set reference. Setting an equal reference again, or null over null, skips the
    // rebuild.
    if (aSourceReference != null && !aSourceReference.equals(sourceReference) ||
        aSourceReference == null && sourceReference != null) {

      sourceReference = aSourceReference;
      updateTransformation();
    }
  }

  public ILcdGeoReference getDestinationReference() {
    return destinationReference;
  }

  @Override
  public void setDestinationReference(ILcdModelReference aModelReference) {
    if (!(aModelReference instanceof ILcdGeoReference)) {
      throw new IllegalArgumentException("TLcdGeoReference2GeoReference only accepts ILcdGeoReference objects.");
    }
    setDestinationReference((ILcdGeoReference) aModelReference);
  }

  public void setDestinationReference(ILcdGeoReference aDestinationReference) {
    // Uses the same change test as the source setter. For example, setting null while a
    // destination is set clears it and leaves the instance invalid.
    if (aDestinationReference != null && !aDestinationReference.equals(destinationReference) ||
        aDestinationReference == null && destinationReference != null) {

      destinationReference = aDestinationReference;
      updateTransformation();
    }
  }

  private void updateTransformation() {
    // Reads both fields into locals and assigns the delegate inside one block locked on this
    // instance.
    synchronized (this) {
      ILcdGeoReference source = sourceReference;
      ILcdGeoReference dest = destinationReference;

      if (source == null || dest == null) {
        transformation = null;
      } else {
        transformation = TLinTransformationUtil.createTransformation3D(source, dest);
      }
    }
  }

  public void destPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    // Short-named alias. All four such aliases forward without any check of their own, so they
    // throw the same exceptions as their targets.
    destinationPoint2sourceSFCT(aDestinationPoint, aSourcePointSFCT);
  }

  public void sourcePoint2destSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    sourcePoint2destinationSFCT(aSourcePoint, aDestinationPointSFCT);
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    // The message names both references, so a null in it shows which side is unset.
    if (transformation == null) {
      throw new UnsupportedOperationException(
          "Transformation from [" + sourceReference + "] to [" + destinationReference + "]"
      );
    }
    transformation.sourcePoint2destinationSFCT(aSourcePoint, aDestinationPointSFCT);
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    if (transformation == null) {
      throw new UnsupportedOperationException(
          "Transformation from [" + sourceReference + "] to [" + destinationReference + "]"
      );
    }
    transformation.destinationPoint2sourceSFCT(aDestinationPoint, aSourcePointSFCT);
  }

  public void sourceBounds2destSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    sourceBounds2destinationSFCT(aSourceBounds, aDestinationBoundsSFCT);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    if (transformation == null) {
      throw new UnsupportedOperationException(
          "Transformation from [" + sourceReference + "] to [" + destinationReference + "]"
      );
    }
    transformation.sourceBounds2destinationSFCT(aSourceBounds, aDestinationBoundsSFCT);
  }

  public void destBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }

  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT)
      throws TLcdNoBoundsException {
    if (transformation == null) {
      throw new UnsupportedOperationException(
          "Transformation from [" + sourceReference + "] to [" + destinationReference + "]"
      );
    }
    transformation.destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }
}
