package com.luciad.geometry.ellipsoidal;

import com.luciad.geometry.ILcdSegmentScanner;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>Geodetic segment scanner base class for scanning linear segments. There are two specific
 * subclasses being the {@link TLcdRhumblineSegmentScanner} and the
 * {@link TLcdGeodeticSegmentScanner} classes. The difference between these two specific
 * subclasses is that the scan for Geodetic objects is done by calculating the points that
 * form the geodetic distance, when the Rhumbline scan calculates the Rhumbline distance.
 * For this it cuts a segment into a specific number of pieces, starting from the first point and
 * then step at regular intervals the distance from that point along the geometry side.</p>
 *
 */
public abstract class ALcdGeodeticSegmentScanner implements ILcdSegmentScanner, ILcdStatusSource {

  /**
   * Each subclass declares its own logger and static trace methods, so switching trace here leaves
   * subclass logging unchanged.
   */
  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger(ALcdGeodeticSegmentScanner.class.getName());

  /**
   * May be null; the subclasses' scanSegment throws when it is.
   */
  private ILcdGeodeticReference geodeticReference;

  // reused for every scanned point
  protected TLcdXYZPoint fProfilePointSFCT = new TLcdXYZPoint();
  /**
   * Both fields are shared with subclasses. fProfilePointSFCT is moved for every scanned point, so
   * callers must copy points they keep, and an instance runs one scan at a time.
   */
  protected TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  /**
   * Creates a segment scanner.
   */
  public ALcdGeodeticSegmentScanner() {
  }

  /**
   * Returns the ILcdGeoReference on which this scanner is working.
   *
   * @return the geo reference of this segment scanner.
   */
  @Override
  public ILcdGeoReference getGeoReference() {
    return geodeticReference;
  }

  /**
   * Sets the geodetic reference of this segment scanner.
   */
  public void setGeodeticReference( ILcdGeodeticReference aGeodeticReference ) {
    this.geodeticReference = aGeodeticReference;
  }

  /**
   * Returns the geodetic reference of this segment scanner.
   */
  public ILcdGeodeticReference getGeodeticReference() {
    return geodeticReference;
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
