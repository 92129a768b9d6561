/*
 * Transforms points and bounds between two ILcdGeoReference objects through a Transformation3D
 * that is rebuilt eagerly. Each typed setter stores its reference when the instance changes and
 * calls updateTransformation, which creates the delegate once both references are set and clears
 * it otherwise. The ILcdModelReference overloads required by the interface only check the type and
 * forward to the typed setters. Every conversion checks for a missing delegate first and throws
 * UnsupportedOperationException with a message from unsupportedMessage saying which references are
 * missing. Callers can test isValid beforehand.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.TLinTransformationUtil;
import com.luciad.internal.transformation.Transformation3D;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * A transformation from an ILcdGeoReference to another ILcdGeoReference.
 */
public class TLcdGeoReference2GeoReference implements ILcdModelModelTransformation {

  private ILcdGeoReference sourceReference;
  private ILcdGeoReference destinationReference;
  /**
   * Null until both references are set, and cleared again when either is set back to null through
   * the typed setters; isValid reports this state.
   */
  private Transformation3D transformation;

  /**
   * Constructor for creating a new TLcdGeoReference2GeoReference transformation.
   * The source and destination references need to be set on this object prior to
   * use.
   */
  public TLcdGeoReference2GeoReference() {
    // The null arguments reach the typed setters, which find them equal to the null fields and do
    // nothing, so the delegate stays null.
    this( null, null );
  }

  /**
   * Constructor for creating a new TLcdGeoReference2GeoReference transformation.
   *
   * @param aSourceReference the source reference
   * @param aDestinationReference the destination reference
   */
  public TLcdGeoReference2GeoReference( ILcdGeoReference aSourceReference, ILcdGeoReference aDestinationReference ) {
    // The static type ILcdGeoReference selects the typed overloads, so null is accepted here,
    // unlike with the ILcdModelReference overloads.
    setSourceReference( aSourceReference );
    setDestinationReference( aDestinationReference );
  }

  /**
   * Indicates if this object holds a valid transformation.
   *
   * @return true if this object holds a valid transformation, i.e if a source and a destination
   *         reference are set.
   */
  public boolean isValid() {
    return transformation != null;
  }

  public ILcdGeoReference getSourceReference() {
    return sourceReference;
  }

  @Override
  public void setSourceReference( ILcdModelReference aSourceReference ) {
    // instanceof is false for null, so through this interface method a reference cannot be
    // cleared; only the typed overload accepts null.
    if ( !( aSourceReference instanceof ILcdGeoReference ) ) {
      throw new IllegalArgumentException( "TLcdGeoReference2GeoReference only accepts ILcdGeoReference objects." );
    }
    // The cast selects the ILcdGeoReference overload rather than calling this method again.
    setSourceReference( ( ILcdGeoReference ) aSourceReference );
  }

  public void setSourceReference( ILcdGeoReference aSourceReference ) {
    // Identity comparison: setting the same instance skips the rebuild, while a distinct but equal
    // instance creates a new delegate.
    if ( aSourceReference != sourceReference ) {
      sourceReference = aSourceReference;
      updateTransformation();
    }
  }

  public ILcdGeoReference getDestinationReference() {
    return destinationReference;
  }

  @Override
  public void setDestinationReference( ILcdModelReference aModelReference ) {
    if ( !( aModelReference instanceof ILcdGeoReference ) ) {
      throw new IllegalArgumentException( "TLcdGeoReference2GeoReference only accepts ILcdGeoReference objects." );
    }
    setDestinationReference( ( ILcdGeoReference ) aModelReference );
  }

  public void setDestinationReference( ILcdGeoReference aDestinationReference ) {
    if ( aDestinationReference != destinationReference ) {
      destinationReference = aDestinationReference;
      updateTransformation();
    }
  }

  private void updateTransformation() {
    // Locked so the rebuild reads both fields and replaces the delegate as one step with respect
    // to other rebuilds.
    synchronized ( this ) {
      ILcdGeoReference sourceReference = this.sourceReference;
      ILcdGeoReference destinationReference = this.destinationReference;

      // If either reference is missing, the delegate is dropped, so the conversions throw
      // UnsupportedOperationException instead of using a transformation for an old pair.
      if ( sourceReference == null || destinationReference == null ) {
        transformation = null;
        return;
      }

      transformation = TLinTransformationUtil.createTransformation3D( sourceReference, destinationReference );
    }
  }

  @Override
  public void sourcePoint2destinationSFCT( ILcdPoint aSourcePoint,
                                           ILcd3DEditablePoint aDestinationPointSFCT )
      throws TLcdOutOfBoundsException {

    // The same guard opens every conversion method, so a half-configured object fails with the
    // explanatory message rather than a null dereference.
    if ( transformation == null ) {
      throw new UnsupportedOperationException( unsupportedMessage() );
    }

    transformation.sourcePoint2destinationSFCT( aSourcePoint, aDestinationPointSFCT );
  }

  @Override
  public void destinationPoint2sourceSFCT( ILcdPoint aDestinationPoint,
                                           ILcd3DEditablePoint aSourcePointSFCT )
      throws TLcdOutOfBoundsException {

    if ( transformation == null ) {
      throw new UnsupportedOperationException( unsupportedMessage() );
    }

    transformation.destinationPoint2sourceSFCT( aDestinationPoint, aSourcePointSFCT );
  }

  @Override
  public void sourceBounds2destinationSFCT( ILcdBounds aSourceBounds,
                                            ILcd3DEditableBounds aDestinationBoundsSFCT )
      throws TLcdNoBoundsException {

    if ( transformation == null ) {
      throw new UnsupportedOperationException( unsupportedMessage() );
    }

    transformation.sourceBounds2destinationSFCT( aSourceBounds, aDestinationBoundsSFCT );
  }

  /**
   * Not part of ILcdModelModelTransformation; this is the reverse of sourceBounds2destinationSFCT,
   * and TLcdNoBoundsException is passed on unwrapped.
   */
  public void destinationBounds2sourceSFCT( ILcdBounds aDestinationBounds,
                                            ILcd3DEditableBounds aSourceBoundsSFCT )
      throws TLcdNoBoundsException {

    if ( transformation == null ) {
      throw new UnsupportedOperationException( unsupportedMessage() );
    }

    transformation.destinationBounds2sourceSFCT( aDestinationBounds, aSourceBoundsSFCT );
  }

  /**
   * With the source set to S and the destination null, the result is "Transformation from source
   * reference [S] to destination reference [null] is not supported." followed by the hint to call
   * #setDestinationReference. When both references are set, only the first sentence is returned.
   */
  private String unsupportedMessage() {
    String message = String
        .format( "Transformation from source reference [%s] to destination reference [%s] is not supported.", sourceReference, destinationReference );

    if ( sourceReference == null && destinationReference == null ) {
      message += " You need to call #setSourceReference and #setDestinationReference before " +
                 "using this class, or use the constructor with arguments.";
    }
    else if ( sourceReference == null ){
      message += " You need to call #setSourceReference before using this class.";
    }
    else if ( destinationReference == null ){
      message += " You need to call #setDestinationReference before using this class.";
    }

    return message;
  }

}
