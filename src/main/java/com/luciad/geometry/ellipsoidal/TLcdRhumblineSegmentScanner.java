package com.luciad.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdOnPointFunction;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>Rhumbline segment scanner for scanning linear segments. It will cut a segment into pieces,
 * starting from the first point and then step at regular intervals the distance from that point
 * along the geometry side.</p>
 *
 */
public class TLcdRhumblineSegmentScanner extends ALcdGeodeticSegmentScanner {

  /**
   * Hides the base class logger; only the trace checks in this class read it.
   */
  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger(TLcdRhumblineSegmentScanner.class.getName());

  private static final int STATUS_STEPS = 10;


  /**
   * Creates a segment scanner.
   */
  public TLcdRhumblineSegmentScanner() {
  }

  /**
   * Creates a segment scanner for Geodetic points with the given reference system to be scanned.
   *
   * @param aGeodeticReference the geodetic reference in which the points will be projected before scanning.
   */
  public TLcdRhumblineSegmentScanner( ILcdGeodeticReference aGeodeticReference ) {
    setGeodeticReference( aGeodeticReference );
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
   * aDistanceDelta apart along the rhumb line, followed by the end point of the segment. Progress
   * is reported to the registered status listeners.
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
    // This is the length along the rhumb line, not the geodesic, despite the variable name;
    // aDistanceDelta must be in its unit.
    final double profile_geodesic_length = ellipsoid.rhumblineDistance( aStartPoint, aEndPoint );
    // Taken once at the start; every point follows this one constant azimuth.
    final double profile_forward_azimuth = ellipsoid.rhumblineAzimuth2D( aStartPoint, aEndPoint );

    // Truncates. Example: length 1050 and delta 100 give 10 steps, then the end point at 1050. An
    // exact multiple makes the end point appear twice.
    final int n_steps = (int) ( profile_geodesic_length / aDistanceDelta );
    // With fewer than 10 steps this is 0, which disables per-point events and avoids a modulo by
    // zero below.
    final int status_step = n_steps / STATUS_STEPS;

    // calculate profile points
    for ( int index = 0; index <= n_steps; index++ ) {
      double distance_from_start = aDistanceDelta * index;
      // Each point is computed from the start point, not the previous one, so errors do not
      // accumulate.
      ellipsoid.rhumblinePointSFCT( aStartPoint, distance_from_start, profile_forward_azimuth, fProfilePointSFCT );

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
    // Always passed, even when the loop already reached the end point; the point instance is
    // shared across calls.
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
