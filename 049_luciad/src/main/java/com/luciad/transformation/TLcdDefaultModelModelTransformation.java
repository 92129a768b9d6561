package com.luciad.transformation;

import com.luciad.internal.transformation.TLinTransformationUtil;
import com.luciad.internal.transformation.Transformation3D;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * This default implementation of the <code>ILcdModelModelTransformation</code> interface 
 * has a source reference and a destination reference. The underlying transformation is
 * created lazily, the first time a point or bounds is transformed after one of the
 * references changed.
 */
public class TLcdDefaultModelModelTransformation implements ILcdModelModelTransformation {

  private ILcdModelReference sourceReference = null;
  private ILcdModelReference destinationReference = null;
  private Transformation3D transformation;
  private boolean cacheValid = false;


  /**
   * Creates an uninitialized <code>TLcdDefaultModelModelTransformation</code>. Note that
   * you must fully set a source and destination reference using <code>setSourceReference</code>
   * and <code>setDestinationReference</code> before you can use this transformation.
   */
  public TLcdDefaultModelModelTransformation() {
  }

  /**
   * Creates a <code>TLcdDefaultModelModelTransformation</code> for the given source and destination references.
   * @param aSourceReference the source reference
   * @param aDestinationReference the destination reference
   */
  public TLcdDefaultModelModelTransformation(ILcdModelReference aSourceReference, ILcdModelReference aDestinationReference) {
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  @Override
  public void setSourceReference(ILcdModelReference aSourceReference) {
    // The comparison is by identity, so an equal but distinct reference object still invalidates
    // the cached transformation.
    if (aSourceReference != sourceReference) {
      sourceReference = aSourceReference;
      cacheValid = false;
    }

  }

  public ILcdModelReference getSourceReference() {
    return sourceReference;
  }

  @Override
  public void setDestinationReference(ILcdModelReference aDestinationReference) {
    if (aDestinationReference != destinationReference) {
      destinationReference = aDestinationReference;
      cacheValid = false;
    }
  }

  public ILcdModelReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * This uses double-checked locking on this object. The two setters change cacheValid and the
   * references without the lock, so a setter running concurrently with a transform can race with
   * the rebuild.
   */
  private void updateCache() {
    if (!cacheValid) {
      synchronized (this) {
        if (!cacheValid) { // check again, so that we don't update the cache again if another thread already did
          ILcdModelReference source_reference = getSourceReference();
          ILcdModelReference destination_reference = getDestinationReference();
          // Null references are reported only here, on first use, not when they are set.
          if (source_reference == null) {
            throw new IllegalStateException("Source reference should not be null, call setSourceReference() first.");
          }
          if (destination_reference == null) {
            throw new IllegalStateException("Destination reference should not be null, call setDestinationReference() first.");
          }
          transformation = TLinTransformationUtil.createTransformation3D(source_reference, destination_reference);
          cacheValid = true;
        }
      }
    }
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    // This rebuilds the underlying transformation if either reference changed since the last call;
    // it throws IllegalStateException if one is null.
    updateCache();
    transformation.sourcePoint2destinationSFCT(aSourcePoint, aDestinationPointSFCT);
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    updateCache();
    transformation.destinationPoint2sourceSFCT(aDestinationPoint, aSourcePointSFCT);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    updateCache();
    transformation.sourceBounds2destinationSFCT(aSourceBounds, aDestinationBoundsSFCT);
  }

  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    updateCache();
    transformation.destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }
}
