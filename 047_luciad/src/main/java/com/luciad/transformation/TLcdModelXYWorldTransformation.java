/*
 * Identity mapping from model to world coordinates: each point or bounds is copied into the target
 * as is, so a model point (x, y) becomes the world point (x, y). The model and world references
 * are plain stored values that no transform method consults. The bounds methods first check that
 * the source is defined, and clone copies both references.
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
 * <p>Identity implementation of the <code>ModelXYWorldTransformation</code>
 * interface. It can be used when there's no need to apply a complicated
 * transformation between model coordinates and world coordinates.</p>
 * <p>So if <code>p<sub>m</sub> = (x<sub>m</sub>, y<sub>m</sub>)</code> is
 * the point in model coordinates, and <code>p<sub>w</sub></code> is the
 * corresponding point in world coordinates, then they are simply related
 * as follows:</p>
 * <pre>
 * p<sub>w</sub> = p<sub>m</sub>
 * </pre>
 *
 *
 * @see com.luciad.transformation.ModelXYWorldTransformation
 */
public class TLcdModelXYWorldTransformation implements ModelXYWorldTransformation {

  private ILcdModelReference fModelReference;
  private ILcdXYWorldReference xyWorldReference;


  public TLcdModelXYWorldTransformation() {
  }

  /**
   * The references are stored as given, with no type or null check, because the identity mapping
   * does not depend on them.
   */
  public TLcdModelXYWorldTransformation( ILcdModelReference aModelReference, ILcdXYWorldReference aXYWorldReference ) {
    fModelReference = aModelReference;
    xyWorldReference = aXYWorldReference;
  }


  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * Writes are synchronized but reads in the getters are not.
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
  public void transformPoint2D( ILcdPoint aSourcePoint2D, ILcd2DEditablePoint aAffineXYPoint ) throws TLcdOutOfBoundsException {
    // The source coordinates are copied verbatim: a model point at (10, -2) becomes the world
    // point (10, -2).
    aAffineXYPoint.move2D( aSourcePoint2D );
  }

  @Override
  public void transformPoint3D( ILcdPoint aSourcePoint2D, ILcd3DEditablePoint aAffineXYZPoint ) throws TLcdOutOfBoundsException {
    // The 3D form copies the source with move3D instead of move2D.
    aAffineXYZPoint.move3D( aSourcePoint2D );
  }

  @Override
  public void transformBounds2D( ILcdBounds aSourceBounds, ILcd2DEditableBounds aAffineXYBounds ) throws TLcdNoBoundsException {
    // An undefined source raises TLcdNoBoundsException before the target is modified.
    if ( !aSourceBounds.isDefined() ) {
      throw new TLcdNoBoundsException( "Source bounds are undefined" );
    }
    aAffineXYBounds.move2D( aSourceBounds.getLocation() );
    aAffineXYBounds.setWidth( aSourceBounds.getWidth() );
    aAffineXYBounds.setHeight( aSourceBounds.getHeight() );
  }

  @Override
  public void transformBounds3D( ILcdBounds aSourceBounds, EditableBounds aAffineXYZBounds ) throws TLcdOutOfBoundsException {
    if ( !aSourceBounds.isDefined() ) {
      // Here the same undefined-source case is signalled with TLcdOutOfBoundsException.
      throw new TLcdOutOfBoundsException( "Source bounds are undefined" );
    }
    // The location is set first and then each extent is copied, so the target ends up with the
    // source's exact box.
    aAffineXYZBounds.move3D( aSourceBounds.getLocation() );
    aAffineXYZBounds.setWidth( aSourceBounds.getWidth() );
    aAffineXYZBounds.setHeight( aSourceBounds.getHeight() );
    aAffineXYZBounds.aA( aSourceBounds.getDepth() );
  }

  @Override
  public Object clone() {
    try {
      TLcdModelXYWorldTransformation result = (TLcdModelXYWorldTransformation) super.clone();
      // Each non-null reference is cloned before being stored in the copy, so the copy does not
      // share reference objects with this instance; nulls stay null.
      if ( fModelReference != null ) {
        result.setModelReference( (ILcdModelReference)fModelReference.clone() );
      }
      if ( xyWorldReference != null ) {
        result.setXYWorldReference( (ILcdXYWorldReference) xyWorldReference.clone() );
      }
      return result;
    } catch ( CloneNotSupportedException e ) {
      // Reaching this means super.clone refused the copy, which is reported as an InternalError
      // rather than a checked exception.
      throw new InternalError( "Clone not supported by " + getClass().getName() );
    }
  }
}
