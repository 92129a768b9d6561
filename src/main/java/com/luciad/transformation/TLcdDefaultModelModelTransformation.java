/*
 * Transforms points and bounds between two model references through a Transformation3D that is
 * created lazily and cached. The setters record a new reference and mark the cache invalid. Each
 * conversion first calls updateCache, which rebuilds the delegate only while the cache is invalid,
 * so repeated conversions with unchanged references reuse one delegate. Both references must be
 * non-null by the first conversion after any change, or updateCache throws IllegalStateException.
 * The cache flag is written and read under the object's monitor.
 */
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
 * A transformation from a source (ILcdModel) reference 
 * to a destination (ILcdModel) reference.
 */
public class TLcdDefaultModelModelTransformation implements ILcdModelModelTransformation {

  private ILcdModelReference sourceReference;
  private ILcdModelReference destinationReference;

  private Transformation3D transformation;
  /**
   * False until updateCache succeeds, and set back to false by either setter when it receives a
   * different reference instance.
   */
  private boolean cacheValid = false;

  /**
   * Creates a new TLcdDefaultModelModelTransformation.
   * The source reference and the destination reference must be set afterwards.
   */
  public TLcdDefaultModelModelTransformation() {
  }

  /**
   * Creates a new TLcdDefaultModelModelTransformation defining the transformation from the
   * source reference to the destination reference.
   * @param aSourceReference the source reference
   * @param aDestinationReference the destination reference
   */
  public TLcdDefaultModelModelTransformation( ILcdModelReference aSourceReference,
                                              ILcdModelReference aDestinationReference ) {
    // Null arguments are stored without complaint here; they are only rejected when the first
    // conversion calls updateCache.
    setSourceReference( aSourceReference );
    setDestinationReference( aDestinationReference );
  }

  @Override
  public void setSourceReference( ILcdModelReference aSourceReference ) {
    // Identity comparison: setting the same instance keeps the cache valid, while an equal but
    // distinct instance forces a rebuild.
    if ( aSourceReference != sourceReference ) {
      sourceReference = aSourceReference;
      synchronized ( this ) {
        cacheValid = false;
      }
    }
  }

  public ILcdModelReference getSourceReference() {
    return sourceReference;
  }

  @Override
  public void setDestinationReference( ILcdModelReference aDestinationReference ) {
    if ( aDestinationReference != destinationReference ) {
      destinationReference = aDestinationReference;
      synchronized ( this ) {
        cacheValid = false;
      }
    }
  }

  public ILcdModelReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Synchronized, so when two threads both find the cache invalid they build one after the other,
   * and the second sees cacheValid true and skips the rebuild.
   */
  private synchronized void updateCache() {
    if ( !cacheValid ) {
      // Cache not up to date, update:
      ILcdModelReference source_reference = getSourceReference();
      ILcdModelReference destination_reference = getDestinationReference();
      // Throwing here leaves cacheValid false, so the next conversion checks again once the
      // missing reference has been set.
      if ( source_reference == null ) {
        throw new IllegalStateException(
            "Source reference should not be null, call setSourceReference() first." );
      }
      if ( destination_reference == null ) {
        throw new IllegalStateException(
            "Destination reference should not be null, call setDestinationReference() first." );
      }

      transformation = TLinTransformationUtil.createTransformation3D(source_reference,
                                                                     destination_reference );
      // Set only after createTransformation3D returns normally; if that call throws, the cache
      // stays invalid and the next conversion retries.
      cacheValid = true;
    }
  }

  @Override
  public void sourcePoint2destinationSFCT( ILcdPoint aSourcePoint,
                                           ILcd3DEditablePoint aDestinationPointSFCT )
      throws TLcdOutOfBoundsException {
    // Every conversion method refreshes the cache first, so a reference change made through a
    // setter is picked up on the next call.
    updateCache();
    transformation.sourcePoint2destinationSFCT( aSourcePoint, aDestinationPointSFCT );
  }

  @Override
  public void destinationPoint2sourceSFCT( ILcdPoint aDestinationPoint,
                                           ILcd3DEditablePoint aSourcePointSFCT )
      throws TLcdOutOfBoundsException {
    updateCache();
    // Same delegate as the forward direction, used in reverse; there is no matching method for
    // destination bounds here.
    transformation.destinationPoint2sourceSFCT( aDestinationPoint, aSourcePointSFCT );
  }

  @Override
  public void sourceBounds2destinationSFCT( ILcdBounds aSourceBounds,
                                            ILcd3DEditableBounds aDestinationBoundsSFCT )
      throws TLcdNoBoundsException {
    updateCache();
    transformation.sourceBounds2destinationSFCT( aSourceBounds, aDestinationBoundsSFCT );
  }

}
