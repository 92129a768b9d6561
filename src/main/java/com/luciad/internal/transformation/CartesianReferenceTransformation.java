/*
 * Converts points and bounds between two Cartesian references by mapping each of x, y and z on its
 * own through a pair of functions, one forward (source or model to destination or world) and one
 * inverse. Either constructor builds all six functions once, and every later call only applies
 * them, so an instance keeps no changing state between calls. Bounds are converted by mapping the
 * location corner and the opposite corner and taking the differences. The 2D variants reuse the 3D
 * helpers on a 3D clone of the target and then copy x and y values back.
 */
package com.luciad.internal.transformation;

import com.luciad.internal.reference.UnitOfMeasureWorldReference;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.util.function.DoubleUnaryOperator;

/**
 * Internal class for transformations between {@link TLcdCartesianReference} instances.
 */
final class CartesianReferenceTransformation implements Transformation2D, Transformation3D {

  /**
   * Each forward function is applied when going from source to destination and its inverse the
   * other way; an axis without a unit gets identity functions.
   */
  private final DoubleUnaryOperator modelToWorldX;
  private final DoubleUnaryOperator worldToModelX;
  private final DoubleUnaryOperator modelToWorldY;
  private final DoubleUnaryOperator worldToModelY;
  private final DoubleUnaryOperator modelToWorldZ;
  private final DoubleUnaryOperator worldToModelZ;

  /**
   * Creates a new standard cartesian reference transformation.
   *
   * @param aFromReference the reference to transform from.
   * @param aToReference   the reference to transform to.
   */
  CartesianReferenceTransformation( TLcdCartesianReference aFromReference, TLcdCartesianReference aToReference ) {
    // In each pair the key is the forward function and the value the inverse one.
    TLcdPair<DoubleUnaryOperator, DoubleUnaryOperator> xMappingFunction = createUnitMapping(
        aFromReference.getXAxisUnit(),
        aToReference.getXAxisUnit()
    );
    this.modelToWorldX = xMappingFunction.getKey();
    this.worldToModelX = xMappingFunction.getValue();

    TLcdPair<DoubleUnaryOperator, DoubleUnaryOperator> yMappingFunction = createUnitMapping(
        aFromReference.getYAxisUnit(),
        aToReference.getYAxisUnit()
    );
    this.modelToWorldY = yMappingFunction.getKey();
    this.worldToModelY = yMappingFunction.getValue();

    TLcdPair<DoubleUnaryOperator, DoubleUnaryOperator> zMappingFunction = createUnitMapping(
        aFromReference.getZAxisUnit(),
        aToReference.getZAxisUnit()
    );
    this.modelToWorldZ = zMappingFunction.getKey();
    this.worldToModelZ = zMappingFunction.getValue();
  }

  /**
   * Converts through the standard unit of the shared measure type: the forward function takes a
   * value in the from-unit to the standard unit and then into the to-unit. For example, if the
   * from-unit's standard conversion multiplies by 1000 and the to-unit is the standard unit
   * itself, 2 becomes 2000 forward and 2000 becomes 2 inverse.
   */
  private static TLcdPair<DoubleUnaryOperator, DoubleUnaryOperator> createUnitMapping( ILcdISO19103UnitOfMeasure aFromAxis,
                                                                                       ILcdISO19103UnitOfMeasure aToAxis ) {
    // If either axis has no unit, no conversion is possible, so both directions pass values
    // through unchanged.
    if ( aFromAxis == null || aToAxis == null ) {
      return new TLcdPair<>( d -> d, d -> d );
    } else if ( !aFromAxis.getMeasureType().equals( aToAxis.getMeasureType() ) ) {
      // Fails at construction time, before any point is converted, when the measure types differ.
      throw new IllegalStateException(
          "Cannot do UOM-based mapping if UOM of source and target axis are unrelated: " + aFromAxis.getMeasureType() + " vs. " + aToAxis.getMeasureType()
      );
    } else {
      return new TLcdPair<>(
          v -> aToAxis.convertFromStandard( aFromAxis.convertToStandard( v ) ),
          v -> aFromAxis.convertFromStandard( aToAxis.convertToStandard( v ) )
      );
    }
  }

  /**
   * Creates a new standard to UOM reference transformation.
   *
   * @param aFromReference the reference to transform from.
   * @param aToReference   the reference to transform to.
   */
  public CartesianReferenceTransformation( TLcdCartesianReference aFromReference, UnitOfMeasureWorldReference aToReference ) {
    // The world reference is asked for its unit that matches the measure type of the model axis,
    // or is passed null when the model axis has no unit.
    ILcdISO19103UnitOfMeasure xUOM = aFromReference.getXAxisUnit();
    TLcdPair<DoubleUnaryOperator, DoubleUnaryOperator> xMappingFunction = createAxisMapping(
        xUOM,
        aToReference.getUnitOfMeasureX( xUOM != null ? xUOM.getMeasureType() : null )
    );
    this.modelToWorldX = xMappingFunction.getKey();
    this.worldToModelX = xMappingFunction.getValue();

    ILcdISO19103UnitOfMeasure yUOM = aFromReference.getYAxisUnit();
    TLcdPair<DoubleUnaryOperator, DoubleUnaryOperator> yMappingFunction = createAxisMapping(
        yUOM,
        aToReference.getUnitOfMeasureY( yUOM != null ? yUOM.getMeasureType() : null )
    );
    this.modelToWorldY = yMappingFunction.getKey();
    this.worldToModelY = yMappingFunction.getValue();

    ILcdISO19103UnitOfMeasure zUOM = aFromReference.getZAxisUnit();
    TLcdPair<DoubleUnaryOperator, DoubleUnaryOperator> zMappingFunction = createAxisMapping(
        zUOM,
        aToReference.getUnitOfMeasureZ( zUOM != null ? zUOM.getMeasureType() : null )
    );
    this.modelToWorldZ = zMappingFunction.getKey();
    this.worldToModelZ = zMappingFunction.getValue();
  }

  /**
   * With no model unit, values pass through unchanged. With a model unit but no matching world
   * unit, values go to and from the standard unit of the model unit's measure type. With both
   * units, this behaves like createUnitMapping, including its exception when the measure types
   * differ.
   */
  private static TLcdPair<DoubleUnaryOperator, DoubleUnaryOperator> createAxisMapping( ILcdISO19103UnitOfMeasure aModelAxis,
                                                                                       ILcdISO19103UnitOfMeasure aWorldAxis ) {
    if ( aModelAxis == null ) {
      return new TLcdPair<>( d -> d, d -> d );
    } else if ( aWorldAxis == null ) {
      return new TLcdPair<>( aModelAxis::convertToStandard, aModelAxis::convertFromStandard );
    } else {
      return createUnitMapping( aModelAxis, aWorldAxis );
    }
  }

  /**
   * Each output coordinate depends only on the same input coordinate, which is what lets the
   * bounds methods work from two corners.
   */
  private void modelPoint2worldSFCT( ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT ) throws TLcdOutOfBoundsException {
    aWorldPointSFCT.move3D(
        modelToWorldX.applyAsDouble( aModelPoint.getX() ),
        modelToWorldY.applyAsDouble( aModelPoint.getY() ),
        modelToWorldZ.applyAsDouble( aModelPoint.getZ() )
    );
  }

  private void worldPoint2modelSFCT( ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT ) throws TLcdOutOfBoundsException {
    aModelPointSFCT.move3D(
        worldToModelX.applyAsDouble( aWorldPoint.getX() ),
        worldToModelY.applyAsDouble( aWorldPoint.getY() ),
        worldToModelZ.applyAsDouble( aWorldPoint.getZ() )
    );
  }

  /**
   * Worked example: a model bounds at x = 1 with width 3 and a forward x function that multiplies
   * by 1000 gives corners 1 and 4, mapped to 1000 and 4000, so the world location is 1000 and the
   * world width 3000.
   */
  private void modelBounds2worldSFCT( ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT ) throws TLcdNoBoundsException {
    try {

      // Transform two opposite points, to reconstruct the world bounds.
      TLcdXYZPoint bottomLeft = new TLcdXYZPoint();
      modelPoint2worldSFCT( aModelBounds.getLocation(), bottomLeft );

      TLcdXYZPoint topRight = new TLcdXYZPoint();
      // The location is copied before translating so that the input bounds' own location point is
      // not moved.
      TLcdXYZPoint modelTopRight = new TLcdXYZPoint( aModelBounds.getLocation() );
      modelTopRight.translate3D( aModelBounds.getWidth(), aModelBounds.getHeight(), aModelBounds.getDepth() );
      modelPoint2worldSFCT( modelTopRight, topRight );

      // The location is set before the sizes, which are measured from the mapped location corner.
      aWorldBoundsSFCT.move3D( bottomLeft );
      aWorldBoundsSFCT.setWidth( topRight.getX() - bottomLeft.getX() );
      aWorldBoundsSFCT.setHeight( topRight.getY() - bottomLeft.getY() );
      aWorldBoundsSFCT.setDepth( topRight.getZ() - bottomLeft.getZ() );
    } catch ( TLcdOutOfBoundsException aE ) {
      // Callers of the bounds conversion get a TLcdNoBoundsException, with the point exception
      // kept as its cause.
      throw new TLcdNoBoundsException( aE.getMessage(), aE );
    }
  }

  /**
   * Same two-corner method as modelBounds2worldSFCT but with the inverse functions; a
   * TLcdOutOfBoundsException here is left to the caller, and destinationBounds2sourceSFCT wraps
   * it.
   */
  private void worldBounds2modelSFCT( ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT ) throws TLcdOutOfBoundsException {
    // Transform two opposite points, to reconstruct the model bounds.
    TLcdXYZPoint bottomLeft = new TLcdXYZPoint();
    worldPoint2modelSFCT( aWorldBounds.getLocation(), bottomLeft );

    TLcdXYZPoint topRight = new TLcdXYZPoint();
    TLcdXYZPoint worldTopRight = new TLcdXYZPoint( aWorldBounds.getLocation() );
    worldTopRight.translate3D( aWorldBounds.getWidth(), aWorldBounds.getHeight(), aWorldBounds.getDepth() );
    worldPoint2modelSFCT( worldTopRight, topRight );

    aModelBoundsSFCT.move3D( bottomLeft );
    aModelBoundsSFCT.setWidth( topRight.getX() - bottomLeft.getX() );
    aModelBoundsSFCT.setHeight( topRight.getY() - bottomLeft.getY() );
    aModelBoundsSFCT.setDepth( topRight.getZ() - bottomLeft.getZ() );
  }

  //
  // Implementations for interface Transformation3D, Transformation2D.
  //

  @Override
  public void sourcePoint2destinationSFCT( ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT ) throws TLcdOutOfBoundsException {
    // The public interface methods only pick the direction: source means model and destination
    // means world.
    modelPoint2worldSFCT( aSourcePoint, aDestinationPointSFCT );
  }

  @Override
  public void destinationPoint2sourceSFCT( ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT ) throws TLcdOutOfBoundsException {
    worldPoint2modelSFCT( aDestinationPoint, aSourcePointSFCT );
  }

  @Override
  public void sourceBounds2destinationSFCT( ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT ) throws TLcdNoBoundsException {
    modelBounds2worldSFCT( aSourceBounds, aDestinationBoundsSFCT );
  }

  @Override
  public void destinationBounds2sourceSFCT( ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT ) throws TLcdNoBoundsException {
    try {
      // Wrapped here because the bounds interface method may only throw TLcdNoBoundsException.
      worldBounds2modelSFCT( aDestinationBounds, aSourceBoundsSFCT );
    } catch ( TLcdOutOfBoundsException aE ) {
      throw new TLcdNoBoundsException( aE.getMessage(), aE );
    }
  }

  /**
   * Returns false, this transformation is not reported as exact.
   *
   * @return false.
   */
  public boolean isExact() {
    return false;
  }

  @Override
  public void sourceBounds2destination2D( ILcdBounds aSourceBounds, ILcd2DEditableBounds aDestinationBoundsSFCT ) throws TLcdNoBoundsException {
    // The 3D clone lets the full 3D helper run; its location, width and height are then copied
    // back, so the computed depth is dropped and the 2D target's earlier contents are overwritten.
    ILcd3DEditableBounds destinationBounds = aDestinationBoundsSFCT.cloneAs3DEditableBounds();
    modelBounds2worldSFCT( aSourceBounds, destinationBounds );
    aDestinationBoundsSFCT.move2D( destinationBounds.getLocation() );
    aDestinationBoundsSFCT.setWidth( destinationBounds.getWidth() );
    aDestinationBoundsSFCT.setHeight( destinationBounds.getHeight() );
  }

  @Override
  public void sourcePoint2destination2D( ILcdPoint aSourcePoint, ILcd2DEditablePoint aDestinationPointSFCT ) throws TLcdOutOfBoundsException {
    // Same approach for a single point: convert into a 3D clone, then copy only x and y into the
    // 2D target.
    ILcd3DEditablePoint destinationPoint = aDestinationPointSFCT.cloneAs3DEditablePoint();
    modelPoint2worldSFCT( aSourcePoint, destinationPoint );
    aDestinationPointSFCT.move2D( destinationPoint );
  }

  @Override
  public Object clone() {
    try {
      // The copy is field by field, so the clone shares the same six final conversion functions as
      // the original.
      return super.clone();
    } catch ( CloneNotSupportedException aE ) {
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
  }
}
