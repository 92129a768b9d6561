/*
 * Transforms points and bounds between a geocentric model reference and a grid world reference,
 * with all state and computation held in a GeocentricGridTransformation delegate. The setters
 * check the reference type before handing it to the delegate and reject anything else with
 * IllegalArgumentException. The getters cast the delegate's references back to the interface
 * types. Conversions pass straight through, with the model as the delegate's source side and the
 * world as its destination side. clone replaces the copied delegate field with a delegate of its
 * own.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.GeocentricGridTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

/**
 * Transformations from ILcdGeocentricReference objects into equivalent ILcdGridReference
 * objects.
 */
public final class TLcdGeocentric2Grid implements ILcdModelXYWorldTransformation, Cloneable {

  /**
   * Holds both references and performs every conversion; each instance owns one, and clone swaps
   * in a copy.
   */
  private GeocentricGridTransformation delegate = new GeocentricGridTransformation();

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) delegate.getGeocentricSourceReference();
  }

  @Override
  public void setModelReference( ILcdModelReference aModelReference ) {
    // instanceof is false for null, so null is rejected here as well, and the current reference
    // cannot be cleared this way.
    if (aModelReference instanceof ILcdGeocentricReference ) {
      delegate.setGeocentricSourceReference((ILcdGeocentricReference) aModelReference);
    } else {
      throw new IllegalArgumentException( "Cannot set a model reference which is not an ILcdGeocentricReference." );
    }
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    // Before any destination is set, the null result passes the cast and is returned as null.
    return (ILcdXYWorldReference) delegate.getGridDestinationReference();  }

  @Override
  public void setXYWorldReference( ILcdXYWorldReference aXYWorldReference ) {
    // Same check as setModelReference: null or a non-grid XY world reference throws and leaves the
    // current destination unchanged.
    if (aXYWorldReference instanceof ILcdGridReference ) {
      delegate.setGridDestinationReference((ILcdGridReference) aXYWorldReference);
    } else {
      throw new IllegalArgumentException( "Cannot set a XYWorldReference which is not an ILcdGridReference." );
    }

  }

  @Override
  public void modelPoint2worldSFCT( ILcdPoint aModelPoint, ILcd2DEditablePoint aWorldPoint ) throws TLcdOutOfBoundsException {
    delegate.sourcePoint2destinationSFCT2(aModelPoint, aWorldPoint);
  }

  @Override
  public void worldPoint2modelSFCT( ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT ) throws TLcdOutOfBoundsException {
    delegate.destinationPoint2sourceSFCT(aWorldPoint, aModelPointSFCT);
  }

  @Override
  public void modelBounds2worldSFCT( ILcdBounds aModelBounds, ILcd2DEditableBounds aWorldBoundsSFCT ) throws TLcdNoBoundsException {
    delegate.sourceBounds2destinationSFCT2( aModelBounds, aWorldBoundsSFCT );
  }

  @Override
  public void worldBounds2modelSFCT( ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT ) throws TLcdOutOfBoundsException {
    try {
      delegate.destinationBounds2sourceSFCT( aWorldBounds, aModelBoundsSFCT );
    } catch (TLcdNoBoundsException e) {
      // Wraps the delegate's TLcdNoBoundsException as the cause of the TLcdOutOfBoundsException
      // that this method declares.
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause( e );
    }
  }

  /**
   * Creates a copy of this object.
   *
   * @return a copy of this object
   */
  @Override
  public Object clone() {
    try {
      Object clone = super.clone();
      TLcdGeocentric2Grid geoc2grid = (TLcdGeocentric2Grid) clone;
      // super.clone copies the field by reference, so without this line the copy and the original
      // would share one delegate and the references inside it.
      geoc2grid.delegate = delegate.cloneGeocentricGrid();
      return geoc2grid;
    }
    catch ( CloneNotSupportedException e ) {
      // The class implements Cloneable, so super.clone is not expected to throw, and InternalError
      // marks that case as impossible.
      throw new InternalError( "Clone is not supported by " + getClass().getName() );
    }
  }
}
