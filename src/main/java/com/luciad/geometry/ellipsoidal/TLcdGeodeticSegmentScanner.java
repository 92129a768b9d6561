package com.luciad.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.ILcdSegmentScanner;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdOnPointFunction;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>Geodetic segment scanner for scanning linear segments. It will cut a segment into pieces,
 * starting from the first point and then step at regular intervals the distance from that point
 * along the geometry side.</p>
 *
 */
public class TLcdGeodeticSegmentScanner extends ALcdGeodeticSegmentScanner implements ILcdSegmentScanner {

  /**
   * Hides the base class logger; only the trace checks in this class read it.
   */
  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger(TLcdGeodeticSegmentScanner.class.getName());

  private static final int STATUS_STEPS = 10;

  /**
   * Creates a segment scanner.
   */
  public TLcdGeodeticSegmentScanner() {
  }

  /**
   * Creates a segment scanner for Geodetic points with the given reference system to be scanned.
   *
   * @param aGeodeticReference the geodetic reference in which the points will be projected before scanning.
   */
  public TLcdGeodeticSegmentScanner( ILcdGeodeticReference aGeodeticReference ) {
    super.setGeodeticReference( aGeodeticReference );
  }

  /**
   * Sets the trace mode for this class. Setting it to true will log trace messages.
   *
   * @param aClassTraceOn the trace state of this class.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Returns if trace messages will be logged for this class.
   *
   * @return true if trace messages will be logged for this class.
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Calls the aFunction for a sequence of points from the start of the segment to scan, spaced
   * aDistanceDelta apart along the geodesic, followed by the end point of the segment. Progress is
   * reported to the registered status listeners.
   *
   * @param aDistanceDelta the distance step size to be used for cutting up a segment.
   * @param aStartPoint    the start point of the segment to be scanned.
   * @param aEndPoint      the end point of the segment to be scanned.
   * @param aFunction      the method to be called on every profile point on the segment.
   */
  @Override
  public void scanSegment( double aDistanceDelta, ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdOnPointFunction aFunction ) {
    // The ellipsoid is reached through this reference, so nothing can be scanned without it.
    if ( getGeodeticReference() == null ) {
      throw new NullPointerException( "Cannot scan segment, no geodetic reference has been set." );
    }

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "scanSegment(): Starting Geodetic scan." );
      sLogger.trace( "scanSegment(): aDistanceDelta = " + aDistanceDelta );
    }

    // profile length
    ILcdEllipsoid ellipsoid = getGeodeticReference().getGeodeticDatum().getEllipsoid();
    // aDistanceDelta must be in the unit this distance is returned in.
    final double profile_geodesic_length = ellipsoid.geodesicDistance( aStartPoint, aEndPoint );
    // radians to degrees
    final double profile_forward_azimuth = ellipsoid.forwardAzimuth2D( aStartPoint, aEndPoint ) * TLcdConstant.RAD2DEG;

    // Truncates. Example: length 1050 and delta 100 give 10 steps, with points at 0 to 1000, then
    // the end point at 1050. An exact multiple makes the last loop point coincide with the end
    // point, which is then passed twice.
    final int n_steps = (int) ( profile_geodesic_length / aDistanceDelta );
    // With fewer than 10 steps this is 0, which disables per-point events and keeps the modulo
    // below from dividing by zero.
    final int status_step = n_steps / STATUS_STEPS;

    // calculate profile points
    for ( int index = 0; index <= n_steps; index++ ) {
      double distance_from_start = aDistanceDelta * index;
      // Every point is computed from the start point with the single azimuth taken there, so
      // errors do not add up from step to step.
      ellipsoid.geodesicPointSFCT( aStartPoint, distance_from_start, profile_forward_azimuth, fProfilePointSFCT );

      // process this profile point
      aFunction.applyOnPoint( fProfilePointSFCT );

      if ( status_step != 0 && index % status_step == 0 ) {
        fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<>( this,
                                                                    3,
                                                                    "Scanning point [ " + index + " / " + n_steps + " ]",
                                                                    (double) index / n_steps ) );
      }
    }

    // always add the end point
    fProfilePointSFCT.move2D( aEndPoint );
    // Always passed, even when the loop already reached the end point.
    aFunction.applyOnPoint( fProfilePointSFCT );

    // The completion event comes first, then a second event with another status code, an empty
    // message and progress 0.0.
    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<>( this,
                                                                3,
                                                                "Scanning done!",
                                                                1.0 ) );
    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<>( this,
                                                                2,
                                                                "",
                                                                0.0 ) );
  }
}
