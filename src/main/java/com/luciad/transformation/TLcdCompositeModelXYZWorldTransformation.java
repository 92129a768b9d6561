package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * <p>This composite transformation forms an implementation of the <code>ILcdModelXYZWorldTransformation</code>
 * interface based on wrapped <code>ILcdModelXYWorldTransformation</code> object and <code>ILcdModelZWorldTransformation</code>
 * object. From the <code>ILcdModelXYWorldTransformation</code> object the x and y coordinates are calculated whereas the z
 * coordinate is calculated from  <code>ILcdModelZWorldTransformation</code> object. This approach allows the xy coordinates
 * and z coordinates to be transformed independently using different transformations.</p>
 */
public class TLcdCompositeModelXYZWorldTransformation implements ILcdModelXYZWorldTransformation {

  /**
   * Logged at trace level only, so a transformation call that does nothing because a wrapped
   * transformation is missing usually leaves no visible trace.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdCompositeModelXYZWorldTransformation.class.getName() );

  // The wrapped transformations.
  private ILcdModelXYWorldTransformation xyTransformation;
  private ILcdModelZWorldTransformation zTransformation;

  // The model and world reference associated with this ModelXYZWorldTransformation
  private ILcdModelReference modelReference;
  private ILcdXYZWorldReference xyzWorldReference;

  /**
   * Creates a new <code>TLcdCompositeModelXYZWorldTransformation</code>.
   */
  public TLcdCompositeModelXYZWorldTransformation() {
  }

  /**
   * Constructs a <code>TLcdCompositeModelXYZWorldTransformation</code> based on an existing
   * <code>ILcdModelXYWorldTransformation</code> and <code>ILcdModelZWorldTransformation</code>.
   *
   * @param aWrappedTransformation the wrapped <code>ILcdModelXYWorldTransformation</code>
   * @param aZTransformation       the <code>ILcdModelZWorldTransformation</code>.
   */
  public TLcdCompositeModelXYZWorldTransformation( ILcdModelXYWorldTransformation aWrappedTransformation,
                                                   ILcdModelZWorldTransformation aZTransformation ) {
    // Neither argument is checked; a null here fails on the reference lookups just below.
    xyTransformation = aWrappedTransformation;
    zTransformation = aZTransformation;

    // Take the model reference of the MXYTransformation.
    modelReference = xyTransformation.getModelReference();

    // Take the world reference of the MZTransformation.
    xyzWorldReference = zTransformation.getWorldReference();
  }

  /**
   * Sets the wrapped <code>ILcdModelXYWorldTransformation</code>.
   *
   * @param aXYTransformation the new modelxyworld transformation
   */
  public void setXYTransformation( ILcdModelXYWorldTransformation aXYTransformation ) {
    // Set the new MXYWorldTransformation.
    xyTransformation = aXYTransformation;

    // Calling this method will also set the correct references to this MXYTransformation.
    updateXYReferences();
  }

  /**
   * Sets the wrapped <code>ILcdModelZWorldTransformation</code>.
   *
   * @param aZTransformation the new modelzworld transformation
   */
  public void setZTransformation( ILcdModelZWorldTransformation aZTransformation ) {
    // Set the new MZWorldTransformation.
    zTransformation = aZTransformation;

    // Calling this method will also set the correct references to this MZTransformation.
    updateZReferences();
  }

  /**
   * Sets the model reference of this transformation.
   *
   * @param aReference the model reference to set
   */
  @Override
  public void setModelReference( ILcdModelReference aReference ) {
    // A null reference is stored here but is never pushed down, so the wrapped transformations
    // keep their previous reference.
    modelReference = aReference;
    updateXYReferences();
    updateZReferences();
  }

  /**
   * Returns the model reference of this transformation.
   *
   * @return model reference
   */
  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Sets the world reference of this transformation.
   *
   * @param aReference the world reference to set
   */
  @Override
  public void setXYZWorldReference( ILcdXYZWorldReference aReference ) {
    // The xy transformation receives this same object through a cast, so the reference must also
    // implement ILcdXYWorldReference or updateXYReferences throws ClassCastException.
    xyzWorldReference = aReference;
    updateXYReferences();
    updateZReferences();
  }

  /**
   * Returns the world reference of this transformation.
   *
   * @return world reference
   */
  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return xyzWorldReference;
  }

  /**
   * If either wrapped transformation is missing, this returns without touching the output point
   * and without throwing.
   */
  @Override
  public void modelPoint2worldSFCT( ILcdPoint aPoint, ILcd3DEditablePoint aEditablePoint ) throws TLcdOutOfBoundsException {
    if ( xyTransformation == null ) {
      sLogger.trace( "Wrapped xy transformation is null" );
      return;
    }
    if ( zTransformation == null ) {
      sLogger.trace( "Wrapped z transformation is null" );
      return;
    }
    // The xy step writes x and y, and the z step then overwrites z. The z is computed from the
    // original model point, not from the xy result.
    xyTransformation.modelPoint2worldSFCT( aPoint, aEditablePoint );
    aEditablePoint.move3D( aEditablePoint.getX(), aEditablePoint.getY(), zTransformation.modelZ2worldZ( aPoint ) );
  }

  @Override
  public void worldPoint2modelSFCT( ILcdPoint aPoint, ILcd3DEditablePoint aEditablePoint ) throws TLcdOutOfBoundsException {
    if ( xyTransformation == null ) {
      sLogger.trace( "Wrapped xy transformation is null" );
      return;
    }
    if ( zTransformation == null ) {
      sLogger.trace( "Wrapped z transformation is null" );
      return;
    }
    // Order matters: the xy result supplies x and y, and only then is z replaced by the value
    // taken from the input world point.
    xyTransformation.worldPoint2modelSFCT( aPoint, aEditablePoint );
    aEditablePoint.move3D( aEditablePoint.getX(), aEditablePoint.getY(), zTransformation.worldZ2ModelZ( aPoint ) );
  }

  @Override
  public void modelBounds2worldSFCT( ILcdBounds aBounds, ILcd3DEditableBounds aEditableBounds ) throws TLcdNoBoundsException {
    if ( xyTransformation == null ) {
      sLogger.trace( "Wrapped xy transformation is null" );
      return;
    }
    if ( zTransformation == null ) {
      sLogger.trace( "Wrapped z transformation is null" );
      return;
    }
    // The location is reset first because the 2D xy transformation leaves z untouched, and the
    // world z is then applied below as a translation from 0.
    aEditableBounds.move3D( 0.0, 0.0, 0.0 );
    xyTransformation.modelBounds2worldSFCT( aBounds, aEditableBounds );
    // A copy is used so that moving it to the top of the box does not change the caller's bounds.
    ILcd3DEditablePoint modelPoint = aBounds.getLocation().cloneAs3DEditablePoint();
    double world_min_z = zTransformation.modelZ2worldZ( modelPoint );

    aEditableBounds.translate3D( 0, 0, world_min_z );

    // The depth is measured from two samples, bottom and top. For example, model z 100 to 300
    // mapping to world z 10 and 30 gives a world z of 10 and a depth of 20. A decreasing z mapping
    // gives a negative depth.
    modelPoint.translate3D( 0, 0, aBounds.getDepth() );

    aEditableBounds.setDepth( zTransformation.modelZ2worldZ( modelPoint ) - world_min_z );
  }

  @Override
  public void worldBounds2modelSFCT( ILcdBounds aBounds, ILcd3DEditableBounds aEditableBounds ) throws TLcdOutOfBoundsException {
    if ( xyTransformation == null ) {
      sLogger.trace( "Wrapped xy transformation is null" );
      return;
    }
    if ( zTransformation == null ) {
      sLogger.trace( "Wrapped z transformation is null" );
      return;
    }
    // As in the model-to-world direction, z is reset first, because the translation below adds to
    // whatever z the xy transformation left in the output.
    aEditableBounds.move3D( 0.0, 0.0, 0.0 );
    xyTransformation.worldBounds2modelSFCT( aBounds, aEditableBounds );
    ILcd3DEditablePoint worldPoint = aBounds.getLocation().cloneAs3DEditablePoint();
    double model_min_z = zTransformation.worldZ2ModelZ( worldPoint );

    aEditableBounds.translate3D( 0, 0, model_min_z );

    worldPoint.translate3D( 0, 0, aBounds.getDepth() );

    aEditableBounds.setDepth( zTransformation.worldZ2ModelZ( worldPoint ) - model_min_z );
  }

  /**
   * Sets the model and world references for the wrapped <code>ILcdModelXYWorldTransformation</code>.
   */
  private void updateXYReferences() {
    // Null references are skipped, so clearing a reference never clears it on the wrapped
    // transformation.
    if ( xyTransformation != null ) {
      if ( modelReference != null ) {
        xyTransformation.setModelReference( modelReference );
      }

      if ( xyzWorldReference != null ) {
        xyTransformation.setXYWorldReference( (ILcdXYWorldReference) xyzWorldReference );
      }
    }
  }

  /**
   * Sets the model and world references for the wrapped <code>ILcdModelZWorldTransformation</code>.
   */
  private void updateZReferences() {
    if ( zTransformation != null ) {
      if ( modelReference != null ) {
        zTransformation.setModelReference( modelReference );
      }

      if ( xyzWorldReference != null ) {
        zTransformation.setWorldReference( xyzWorldReference );
      }
    }
  }
}
