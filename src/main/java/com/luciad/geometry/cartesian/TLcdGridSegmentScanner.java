package com.luciad.geometry.cartesian;

import com.luciad.geometry.ILcdSegmentScanner;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdOnPointFunction;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>Cartesian segment scanner for scanning linear segments. It will cut a segment into pieces,
 * starting from the first point and then step at regular intervals the distance from that point
 * along the polygon side.</p>
 *
 */
public class TLcdGridSegmentScanner implements ILcdSegmentScanner, ILcdStatusSource {

  /**
   * Not final: setClassTraceOn replaces this logger, and every trace check in this class reads the
   * current one.
   */
  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger(TLcdGridSegmentScanner.class.getName());

  private ILcdGridReference gridReference;
  private static final int STATUS_STEPS = 10;

  // reused for every scanned point
  private TLcdXYZPoint fProfilePointSFCT = new TLcdXYZPoint();
  private TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  /**
   * Creates a segment scanner.
   */
  public TLcdGridSegmentScanner() {
  }

  /**
   * Creates a segment scanner with the given geo reference to be scanned.
   *
   * @param aGridReference the geo reference of the segments that will be scanned.
   */
  public TLcdGridSegmentScanner( ILcdGridReference aGridReference ) {
    // A null reference is accepted here; scanSegment throws once it is called with none set.
    this.gridReference = aGridReference;
  }

  /**
   * Calls the aFunction for a sequence of points from the start of the segment to scan, spaced
   * aDistanceDelta apart, followed by the end point of the segment. Progress is reported to the
   * registered status listeners.
   *
   * @param aDistanceDelta the distance step size to be used for cutting up a segment.
   * @param aStartPoint    the start point of the segment to be scanned.
   * @param aEndPoint      the end point of the segment to be scanned.
   * @param aFunction      the method to be called on every profile point on the segment.
   */
  @Override
  public void scanSegment( double aDistanceDelta, ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdOnPointFunction aFunction ) {
    // distance2D reads the unit of measure from this reference, so nothing can be scanned without
    // it.
    if ( gridReference == null ) {
      throw new NullPointerException( "Cannot scan segment, no grid reference has been set." );
    }

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "scanSegment(): Starting Cartesian scan." );
      sLogger.trace( "scanSegment(): aDistanceDelta = " + aDistanceDelta );
      sLogger.trace( "scanSegment(): fGridReference = " + gridReference.getClass().getName() );
    }

    // profile length
    final double segment_length = distance2D( aStartPoint, aEndPoint );
    // Truncates, so aDistanceDelta must be in the same unit as the scaled length. Example: length
    // 10.5 and delta 2 give 5 steps, with points at 0, 2, 4, 6, 8 and 10, then the end point at
    // 10.5. With length 10 the last loop point lands on the end point, which is then passed a
    // second time.
    final int n_steps = (int) ( segment_length / aDistanceDelta );
    // With fewer than 10 steps this is 0 and no per-point events fire; the check below also keeps
    // the modulo from dividing by zero. Example: 25 steps give an event every 2 points.
    final int status_step = n_steps / STATUS_STEPS;

    // calculate profile points
    for ( int index = 0; index <= n_steps; index++ ) {
      // Fraction of the segment covered; it stays within 0..1 because index never exceeds length /
      // delta.
      double alpha = segment_length == 0 ? 0 : ( aDistanceDelta * index ) / segment_length;
      fProfilePointSFCT.move2D( ( 1 - alpha ) * aStartPoint.getX() + alpha * aEndPoint.getX(),
                                ( 1 - alpha ) * aStartPoint.getY() + alpha * aEndPoint.getY() );

      // process this profile point
      aFunction.applyOnPoint( fProfilePointSFCT );

      if ( status_step != 0 && index % status_step == 0 ) {
        fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<ILcdStatusSource>( this,
                                                                                    3,
                                                                                    "Scanning point [ " + index + " / " + n_steps + " ]",
                                                                                    (double) index / n_steps ) );
      }
    }

    // always add the end point
    fProfilePointSFCT.move2D( aEndPoint );
    aFunction.applyOnPoint( fProfilePointSFCT );

    // The completion event fires first, then a second event with another status code, an empty
    // message and progress 0.0; listeners receive both in this order.
    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<ILcdStatusSource>( this,
                                                                                3,
                                                                                "Scanning done!",
                                                                                1.0 ) );
    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<ILcdStatusSource>( this,
                                                                                2,
                                                                                "",
                                                                                0.0 ) );
  }

  /**
   * Planar distance scaled by the reference's unit of measure. Example: distance 3 with unit of
   * measure 1000 gives 3000.
   */
  private double distance2D( ILcdPoint aStartPoint, ILcdPoint aEndPoint ) {
    double unitOfMeasure = gridReference.getUnitOfMeasure();
    double distance = TLcdCartesian.distance2D( aStartPoint, aEndPoint );
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "distance2D(): distance = " + distance );
      sLogger.trace( "distance2D(): unitOfMeasure = " + unitOfMeasure );
    }

    return distance * unitOfMeasure;
  }

  /**
   * Returns the ILcdGeoReference on which this scanner is working.
   *
   * @return the geo reference of this segment scanner.
   */
  @Override
  public ILcdGeoReference getGeoReference() {
    return gridReference;
  }

  /**
   * Sets the grid reference of this segment scanner.
   */
  public void setGridReference( ILcdGridReference aGridReference ) {
    this.gridReference = aGridReference;
  }

  /**
   * Returns the grid reference of this segment scanner.
   */
  public ILcdGridReference getGridReference() {
    return gridReference;
  }

  @Override
  public void addStatusListener( ILcdStatusListener aILcdStatusListener ) {
    fStatusEventSupport.addStatusListener( aILcdStatusListener );
  }

  @Override
  public void removeStatusListener( ILcdStatusListener aILcdStatusListener ) {
    fStatusEventSupport.removeStatusListener( aILcdStatusListener );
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
   * Sets the trace mode for this class. Setting it to true will log trace messages.
   *
   * @param aClassTraceOn the trace state of this class.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }
}
