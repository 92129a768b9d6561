package com.luciad.earth.view.vertical;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdOnPointFunction;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>
 *   Scans along a line in 2D, geodesic or rhumb line and calls a given function for each step.
 *   It also allows to travel along an azimuth for a given distance.
 * </p>
 */
class PointScanner implements ILcdStatusSource {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( PointScanner.class.getName() );

  private static final int STATUS_DIVISIONS = 10;
  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  @Override
  public void addStatusListener( ILcdStatusListener aILcdStatusListener ) {
    fStatusEventSupport.addStatusListener( aILcdStatusListener );
  }

  @Override
  public void removeStatusListener( ILcdStatusListener aILcdStatusListener ) {
    fStatusEventSupport.removeStatusListener( aILcdStatusListener );
  }

  /**
   * Calculates the distance from one point to another, according to the given {@link CalculationSettings}.
   */
  public static double getDistance(
      final ILcdPoint aPoint1,
      final ILcdPoint aPoint2,
      final CalculationSettings aCalculation ) {
    if ( aCalculation.getCalculationMethod() == CalculationSettings.CalculationMethod.GEODETIC ) {
      return aCalculation.getEllipsoid().geodesicDistance( aPoint1, aPoint2 );
    } else if ( aCalculation.getCalculationMethod() == CalculationSettings.CalculationMethod.RHUMB ) {
      return aCalculation.getEllipsoid().rhumblineDistance( aPoint1, aPoint2 );
    } else {
      // Cartesian distances are in model units and are scaled to meters by the unit of measure, so
      // the step size stays in meters for every method.
      return TLcdCartesian.distance2D( aPoint1, aPoint2 ) * aCalculation.getUnitOfMeasure();
    }
  }

  /**
   * Calculates the azimuth (in radians) from one point to another, according to the given {@link CalculationSettings}.
   */
  public static double getAzimuth(
      final ILcdPoint aPoint1,
      final ILcdPoint aPoint2,
      final CalculationSettings aCalculation ) {
    if ( aCalculation.getCalculationMethod() == CalculationSettings.CalculationMethod.GEODETIC ) {
      return aCalculation.getEllipsoid().forwardAzimuth2D( aPoint1, aPoint2 );
    } else if ( aCalculation.getCalculationMethod() == CalculationSettings.CalculationMethod.RHUMB ) {
      // The rhumb-line azimuth comes back in degrees and is converted so all three methods return
      // radians.
      return Math.toRadians( aCalculation.getEllipsoid().rhumblineAzimuth2D( aPoint1, aPoint2 ) );
    } else {
      return TLcdCartesian.forwardAzimuth2D( aPoint1, aPoint2 );
    }
  }

  /**
   * Moves along the given azimuth for the given distance from the given start point and stores the result in the given aPointSFCT object.
   */
  public static void moveAlongAzimuth(
      final ILcdPoint aPoint,
      final double aDistance,
      final double aAzimuth,
      final CalculationSettings aCalculation,
      final ILcd2DEditablePoint aPointSFCT ) {
    if ( aCalculation.getCalculationMethod() == CalculationSettings.CalculationMethod.GEODETIC ) {
      // The ellipsoid expects degrees, while callers pass the radians produced by getAzimuth.
      aCalculation.getEllipsoid().geodesicPointSFCT( aPoint, aDistance, Math.toDegrees( aAzimuth ), aPointSFCT );
    } else if ( aCalculation.getCalculationMethod() == CalculationSettings.CalculationMethod.RHUMB ) {
      aCalculation.getEllipsoid().rhumblinePointSFCT( aPoint, aDistance, Math.toDegrees( aAzimuth ), aPointSFCT );
    } else {
      // X(new) = X(old) + distance * cos( 90 - azimuth )
      // Y(new) = Y(old) + distance * sin( 90 - azimuth )
      aPointSFCT.move2D(
          aPoint.getX() + aDistance * Math.cos( Math.toRadians( 90.0 ) - aAzimuth ),
          aPoint.getY() + aDistance * Math.sin( Math.toRadians( 90.0 ) - aAzimuth )
      );
    }
  }

  /**
   * Scans along a line from a given start point to a given end point.
   * Makes steps with the given step size and calls the given function for each point.
   */
  public void scanSegment(
      final ILcdPoint aStartModelPoint,
      final ILcdPoint aEndModelPoint,
      final CalculationSettings aCalculation,
      final double aStepInMeters,
      final ILcdOnPointFunction aFunction,
      final boolean aCheckEvenDistribution ) {
    // Status events bracket the scan: the first opens it, and the closing event with an empty
    // message ends it after the final progress of 1.0.
    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent(
        this,
        1,
        "Scanning...",
        0.0
    ) );

    double segment_length_in_meters = getDistance( aStartModelPoint, aEndModelPoint, aCalculation );
    double azimuth = getAzimuth( aStartModelPoint, aEndModelPoint, aCalculation );

    // The step count is rounded, so the last sampled step can lie up to half a step before or past
    // the end. A 1050 m segment with 100 m steps gives 11 steps; with 1040 m it gives 10, and the
    // 40 m remainder exceeds 10 m, so the even-distribution check throws. A shortfall (remainder
    // negative) never trips the check.
    int step_count = ( int ) Math.round( segment_length_in_meters / aStepInMeters );
    if ( aCheckEvenDistribution && segment_length_in_meters - ( aStepInMeters * step_count ) > aStepInMeters * 0.1 ) {
      throw new RuntimeException( "Given step size does not evenly distribute the segment. Sampling will be inaccurate." );
    }
    // Progress is reported about every tenth of the steps; below 10 steps status_step is 0 and
    // only the start and done events are fired.
    int status_step = step_count / STATUS_DIVISIONS;

    // One mutable point is reused for every step, so the function must not keep a reference to it
    // past its call.
    ILcd3DEditablePoint temp_point = aStartModelPoint.cloneAs3DEditablePoint();
    for ( int step_index = 0; step_index < step_count; step_index++ ) {
      double distance = step_index * aStepInMeters;

      moveAlongAzimuth( aStartModelPoint, distance, azimuth, aCalculation, temp_point );
      aFunction.applyOnPoint( temp_point );
      // Guarding on status_step avoids a modulo by zero for short segments.
      if ( status_step != 0 && step_index % status_step == 0 ) {
        fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent(
            this,
            3,
            "Scanning point [ " + step_index + " / " + step_count + " ]",
            ( double ) step_index / ( double ) step_count
        ) );
      }
    }
    // The loop stops before step_count, so the end point is always applied exactly once here, even
    // when step_count is 0 (segment shorter than half a step): then only the end point is
    // reported, never the start.
    temp_point.move2D( aEndModelPoint );
    aFunction.applyOnPoint( temp_point );
    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent(
        this,
        3,
        "Scanning done!",
        1.0
    ) );
    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent(
        this,
        2,
        "",
        0.0
    ) );
  }

  /**
   * Scans along a line from a given start point to a given end point.
   * Makes steps with the given step size and calls the given function for each point, with its height filled in.
   */
  public void scanSegmentWithHeight(
      final ILcdHeightProvider aHeightProvider,
      final ILcdModelReference aHeightReference,
      final ILcdPoint aStartModelPoint,
      final ILcdPoint aEndModelPoint,
      final CalculationSettings aCalculation,
      final ILcdModelReference aPointReference,
      final double aStepInMeters,
      final ILcdOnPointFunction aFunction,
      final boolean aCheckEvenDistribution ) {
    HeightSamplingFunction elevationFunction = new HeightSamplingFunction( aHeightProvider, aHeightReference, aPointReference, aFunction );
    scanSegment( aStartModelPoint, aEndModelPoint, aCalculation, aStepInMeters, elevationFunction, aCheckEvenDistribution );
  }

  /**
   * Scans the given shape.
   * Makes steps with the given step size and calls the given function for each point.
   */
  private void scanShape(
      final ILcdShape aShape,
      final ILcdModelReference aShapeReference,
      final double aStepInMeters,
      final ILcdOnPointFunction aFunction ) {
    ShapeFilterFunction spatialFilterFunction = new ShapeFilterFunction( aShape, aFunction );
    scanBounds( aShape.getBounds(), aShapeReference, aStepInMeters, spatialFilterFunction );
  }

  /**
   * Scans the given shape.
   * Makes steps with the given step size and calls the given function for each point, with its height filled in.
   */
  public void scanShapeWithHeight(
      final ILcdHeightProvider aHeightProvider,
      final ILcdModelReference aHeightReference,
      final ILcdShape aShape,
      final ILcdModelReference aShapeReference,
      final double aStepInMeters,
      final ILcdOnPointFunction aFunction
  ) {
    HeightSamplingFunction elevationFunction = new HeightSamplingFunction( aHeightProvider, aHeightReference, aShapeReference, aFunction );
    scanShape( aShape, aShapeReference, aStepInMeters, elevationFunction );
  }

  private void scanBounds(
      final ILcdBounds aBounds,
      final ILcdModelReference aBoundsReference,
      final double aStepInMeters,
      final ILcdOnPointFunction aPointFunction ) {
    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent(
        this,
        1,
        "Scanning...",
        0.0 ) );
    // Get bounds start location
    final ILcdPoint location = aBounds.getLocation();
    final ILcd3DEditablePoint sample_point = location.cloneAs3DEditablePoint();

    // Get maximum bound height and width.
    double bounds_height_in_meters = 0;
    double bounds_width_in_meters = 0;
    if ( aBoundsReference instanceof ILcdGeodeticReference ) {
      // If bounds are in geographic coordinates.
      final ILcdGeodeticReference geodeticReference = ( ILcdGeodeticReference ) aBoundsReference;
      final ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
      bounds_height_in_meters = ellipsoid.geodesicDistance(
          location.getX(),
          location.getY(),
          location.getX(),
          location.getY() + aBounds.getHeight()
      );
      // Width is measured along both the bottom and the top edge and the larger is kept, because
      // east-west distance per degree shrinks away from the equator; using the wider edge gives
      // enough columns for the whole bounds.
      double width1 = ellipsoid.geodesicDistance(
          location.getX(),
          location.getY(),
          location.getX() + aBounds.getWidth(),
          location.getY()
      );
      double width2 = ellipsoid.geodesicDistance(
          location.getX(),
          location.getY() + aBounds.getHeight(),
          location.getX() + aBounds.getWidth(),
          location.getY() + aBounds.getHeight()
      );
      bounds_width_in_meters = Math.max( width1, width2 );
    } else if ( aBoundsReference instanceof ILcdGridReference ) {
      // If bounds are in a grid coordinate system.
      ILcdGridReference grid_reference = ( ILcdGridReference ) aBoundsReference;
      double uom = grid_reference.getUnitOfMeasure();
      // Grid extents are multiplied by the unit of measure here, as getDistance does for the
      // Cartesian case.
      bounds_width_in_meters = aBounds.getWidth() * uom;
      bounds_height_in_meters = aBounds.getHeight() * uom;
    }
    // Truncation keeps the step count at or below the requested density, so the actual step is at
    // least aStepInMeters. For references that are neither geodetic nor grid, both sizes stay 0,
    // giving 0 steps.
    int n_x_steps = ( int ) ( bounds_width_in_meters / aStepInMeters );
    int n_y_steps = ( int ) ( bounds_height_in_meters / aStepInMeters );

    // Precalculate uniform step size in both directions.
    double step_x = n_x_steps == 0 ? 0 : aBounds.getWidth() / n_x_steps;
    double step_y = n_y_steps == 0 ? 0 : aBounds.getHeight() / n_y_steps;

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "scanBounds2D(): max_width = " + bounds_width_in_meters, this );
      sLogger.trace( "scanBounds2D(): height = " + bounds_height_in_meters, this );
      sLogger.trace( "scanBounds2D(): n_y_steps = " + n_y_steps, this );
      sLogger.trace( "scanBounds2D(): n_x_steps = " + n_x_steps, this );
      sLogger.trace( "scanBounds2D(): step_x = " + step_x, this );
      sLogger.trace( "scanBounds2D(): step_y = " + step_y, this );
    }

    // Scan the bounds from bottom to top, left to right; and calculate coordinates.
    int status_step = n_y_steps / STATUS_DIVISIONS;
    // Both loops run inclusively, so a grid of n steps visits n + 1 rows and columns, covering
    // both edges.
    for ( int y_index = 0; y_index <= n_y_steps; y_index++ ) {
      // Calculate Y position for the scan.
      double scan_y = location.getY() + step_y * y_index;

      for ( int x_index = 0; x_index <= n_x_steps; x_index++ ) {
        // Calculate X position for the scan.
        double scan_x = location.getX() + step_x * x_index;

        sample_point.move2D( scan_x, scan_y );
        aPointFunction.applyOnPoint( sample_point );
      }

      if ( status_step != 0 && y_index % status_step == 0 ) {
        fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent(
            this,
            3,
            "Scanning row [ " + y_index + " / " + n_y_steps + " ]",
            ( double ) y_index / ( double ) n_y_steps ) );
      }
    }

    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent(
        this,
        3,
        "Scanning done!",
        1.0 ) );
    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent(
        this,
        2,
        "",
        0.0 ) );
  }

  /**
   * Function used for scanning a geographic area, discarding points outside the given shape.
   */
  private static class ShapeFilterFunction implements ILcdOnPointFunction {
    private final ILcdShape shape;
    private final ILcdOnPointFunction function;

    private ShapeFilterFunction( ILcdShape aShape, ILcdOnPointFunction aFunction ) {
      shape = aShape;
      function = aFunction;
    }

    @Override
    public boolean applyOnPoint( ILcdPoint aPoint ) {
      // Points outside the shape are dropped, but true is still returned so the scan goes on over
      // the whole bounds.
      if ( shape.contains2D( aPoint ) ) {
        function.applyOnPoint( aPoint );
      }
      return true;
    }
  }

  /**
   * Function that adds elevation information to points, before calling another function for them.
   */
  private static class HeightSamplingFunction implements ILcdOnPointFunction {
    private final TLcdGeoReference2GeoReference transformation;
    private final ILcdHeightProvider heightProvider;
    private final ILcdOnPointFunction function;
    private final ILcd3DEditablePoint pointModelPoint;
    private final ILcd3DEditablePoint heightModelPoint;

    private HeightSamplingFunction(
        final ILcdHeightProvider aTerrainHeightProvider,
        final ILcdModelReference aHeightReference,
        final ILcdModelReference aPointReference,
        final ILcdOnPointFunction aFunction ) {
      heightProvider = aTerrainHeightProvider;

      // A transformation is only built when the references differ, so heights can be looked up in
      // the provider's own reference.
      if ( !TLinReferenceUtil.equalForTransformation( aHeightReference, aPointReference ) ) {
        TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference();
        transformation.setSourceReference( aPointReference );
        transformation.setDestinationReference( aHeightReference );
        this.transformation = transformation;
      } else {
        this.transformation = null;
      }

      // The output point lives in the point reference, so coordinates passed on stay in the
      // caller's reference while only the height is sampled elsewhere.
      pointModelPoint = aPointReference.makeModelPoint().cloneAs3DEditablePoint();
      heightModelPoint = aHeightReference.makeModelPoint().cloneAs3DEditablePoint();
      function = aFunction;
    }

    @Override
    public boolean applyOnPoint( ILcdPoint aPoint ) {
      double elevation;
      if ( transformation == null ) {
        elevation = heightProvider.retrieveHeightAt( aPoint );
      } else {
        try {
          transformation.sourcePoint2destinationSFCT( aPoint, heightModelPoint );
          elevation = heightProvider.retrieveHeightAt( heightModelPoint );
        } catch ( TLcdOutOfBoundsException e ) {
          elevation = Double.NaN;
        }
      }

      // The same output point is reused for every call, so downstream functions must copy it if
      // they keep it.
      pointModelPoint.move3D( aPoint.getX(), aPoint.getY(), elevation );
      function.applyOnPoint( pointModelPoint );
      return true;
    }
  }

  /**
   * The settings for doing calculations such as length, azimuth and travelling one point in the given direction.
   * Allows selecting between Cartesian, geodesic or rhumb-line calculations.
   */
  static class CalculationSettings {
    enum CalculationMethod {GEODETIC, RHUMB, CARTESIAN}

    private final CalculationMethod method;
    private final ILcdEllipsoid fEllipsoid;
    private final double unitOfMeasure;

    CalculationSettings( final CalculationMethod aMethod, final ILcdEllipsoid aEllipsoid, final double aUom ) {
      method = aMethod;
      fEllipsoid = aEllipsoid;
      unitOfMeasure = aUom;
    }

    public CalculationMethod getCalculationMethod() {
      return method;
    }

    public ILcdEllipsoid getEllipsoid() {
      return fEllipsoid;
    }

    public double getUnitOfMeasure() {
      return unitOfMeasure;
    }
  }
}
