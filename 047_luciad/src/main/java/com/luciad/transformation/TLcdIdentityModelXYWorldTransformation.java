/*
 * Copies each source point or bounds into the target unchanged, so model and world coordinates are
 * the same numbers. The two stored references are kept only for callers and for cloning, and no
 * transform method reads them. Undefined source bounds are rejected before anything is written to
 * the target.
 */
package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYWorldReference;

/**
 * Implementation of a ModelXYWorldTransformation that applies a simple
 * identity transformation.
 */
public class TLcdIdentityModelXYWorldTransformation implements ModelXYWorldTransformation {

  private ILcdModelReference fModelReference;
  private ILcdXYWorldReference xyWorldReference;

  /**
   * Creates a new TLcdIdentityModelXYWorldTransformation without model and
   * world references.
   */
  public TLcdIdentityModelXYWorldTransformation() {
  }

  /**
   * Creates a new TLcdIdentityModelXYWorldTransformation with the given model
   * and world references.
   *
   * @param aModelReference the model reference
   * @param aXYWorldReference the world reference
   */
  public TLcdIdentityModelXYWorldTransformation( ILcdModelReference aModelReference, ILcdXYWorldReference aXYWorldReference ) {
    // The references are assigned directly without checks, so null is accepted.
    fModelReference = aModelReference;
    xyWorldReference = aXYWorldReference;
  }


  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * The setters are synchronized but the getters are not, so the lock only serializes concurrent
   * writes.
   */
  @Override
  public synchronized void setModelReference( ILcdModelReference aModelReference ) {
    fModelReference = aModelReference;
  }


  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return xyWorldReference;
  }

  @Override
  public synchronized void setXYWorldReference( ILcdXYWorldReference aXYWorldReference ) {
    xyWorldReference = aXYWorldReference;
  }


  @Override
  public void transformPoint2D( ILcdPoint aSource, ILcd2DEditablePoint aTarget ) throws TLcdOutOfBoundsException {
    // x and y are copied unchanged: a source at (3, 4) leaves the target at (3, 4).
    aTarget.move2D( aSource );
  }

  @Override
  public void transformPoint3D( ILcdPoint aSource, ILcd3DEditablePoint aTarget ) throws TLcdOutOfBoundsException {
    aTarget.move3D( aSource );
  }

  @Override
  public void transformBounds2D( ILcdBounds aSource, ILcd2DEditableBounds aTarget ) throws TLcdNoBoundsException {
    // The check comes first so an undefined source leaves the target untouched and raises
    // TLcdNoBoundsException.
    if ( !aSource.isDefined() ) {
      throw new TLcdNoBoundsException( "Source bounds are undefined" );
    }
    // Location, width and height are copied one to one, so the target covers the same area as the
    // source.
    aTarget.move2D( aSource.getLocation() );
    aTarget.setWidth( aSource.getWidth() );
    aTarget.setHeight( aSource.getHeight() );
  }

  @Override
  public void transformBounds3D( ILcdBounds aSource, EditableBounds aTarget ) throws TLcdOutOfBoundsException {
    // The 3D variant reports the same undefined-source case with TLcdOutOfBoundsException instead.
    if ( !aSource.isDefined() ) {
      throw new TLcdOutOfBoundsException( "Source bounds are undefined" );
    }
    aTarget.move3D( aSource.getLocation() );
    aTarget.setWidth( aSource.getWidth() );
    aTarget.setHeight( aSource.getHeight() );
    aTarget.aA( aSource.getDepth() );
  }

  @Override
  public Object clone() {
    try {
      TLcdIdentityModelXYWorldTransformation result = (TLcdIdentityModelXYWorldTransformation) super.clone();
      // Each non-null reference is cloned rather than shared and is stored through the
      // synchronized setter; null references simply stay null from super.clone.
      if ( fModelReference != null ) {
        result.setModelReference( (ILcdModelReference)fModelReference.clone() );
      }
      if ( xyWorldReference != null ) {
        result.setXYWorldReference( (ILcdXYWorldReference) xyWorldReference.clone() );
      }
      return result;
    } catch ( CloneNotSupportedException e ) {
      // super.clone only throws when the class is not cloneable, and that case is reported as an
      // InternalError.
      throw new InternalError( "Clone not supported by " + getClass().getName() );
    }
  }
}
