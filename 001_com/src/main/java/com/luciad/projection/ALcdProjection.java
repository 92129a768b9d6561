package com.luciad.projection;

import com.luciad.beans.TLcdPropertyChangeDispatcher;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * This class implements a few methods of the interface {@link com.luciad.projection.ILcdProjection ILcdProjection}
 * that are common to projection implementations.
 */
public abstract class ALcdProjection implements ILcdProjection, Cloneable
{
  /**
   * Created lazily by addPropertyChangeListener, so it stays null until a first listener is added;
   * every use must check for null.
   */
  protected TLcdPropertyChangeDispatcher fPropertyChangeDispatcher;

  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener )
  {
    if ( fPropertyChangeDispatcher == null ) {
      fPropertyChangeDispatcher = new TLcdPropertyChangeDispatcher();
    }
    fPropertyChangeDispatcher.addPropertyChangeListener( aPropertyChangeListener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener )
  {
    if ( fPropertyChangeDispatcher != null ) {
      fPropertyChangeDispatcher.removePropertyChangeListener( aPropertyChangeListener );
    }
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT( ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT ) throws TLcdOutOfBoundsException
  {
    // The ellipsoid is reduced to a sphere of its auxiliary radius, so subclasses that need true
    // ellipsoidal formulas must override this.
    lonlatheight2worldOnSphereSFCT( aLLHP, aEllipsoid.getAuxRadius(), aXYPointSFCT );
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPointSFCT ) throws TLcdOutOfBoundsException
  {
    world2lonlatOnSphereSFCT( aXYPoint, aEllipsoid.getAuxRadius(), aLLPointSFCT );
  }

  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT( ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT )
  {
    world2DEditableBoundsOnSphereSFCT( aEllipsoid.getAuxRadius(), aWorldBoundsSFCT );
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid )
  {
    return inWorldBoundsOnSphere( aXYPoint, aEllipsoid.getAuxRadius() );
  }

  /**
   * Width in degrees at which the search for the sub-intervals that hold a boundary stops.
   */
  private static final double SEARCH_EPSILON = 1.0;

  @Override
  public double[][] boundaryLons( double aLatitude )
  {
    // Membership at the two ends of the latitude line decides the search strategy below.
    boolean in_b0 = inLonLatBounds( new TLcdLonLatPoint( -180.0, aLatitude ) );
    boolean in_b1 = inLonLatBounds( new TLcdLonLatPoint( 180.0, aLatitude ) );

    // When the two ends of the full longitude range differ in being inside the bounds,
    // the single boundary between them is found by bisection. Otherwise the range is
    // split into sub-intervals that each contain a boundary, and each is bisected.
    // The sub-interval search stops at SEARCH_EPSILON; only the bisection goes down to delta.

    double delta = 1.00e-5;
    Interval ivl = new Interval( -180.0, 180.0, in_b0, in_b1 );
    double[][] res;
    // Differing ends guarantee an odd number of crossings, so one bisection over the whole range
    // yields one boundary pair.
    if ( in_b0 != in_b1 ) {
      double[] lons = lonBoundsInInterval( aLatitude, ivl, delta );
      res = new double[1][2];
      res[0][0] = lons[0];
      res[0][1] = lons[1];
    }
    else {
      Vector<Interval> intervals = new Vector<Interval>();
      intervals.addElement( ivl );
      // Equal ends mean there may be no crossing at all; in that case refinement returns an empty
      // array and so does this method.
      Interval[] intervalsArray = refineLonIntervals( aLatitude, intervals, SEARCH_EPSILON );
      res = new double[intervalsArray.length][2];
      for ( int i = 0; i < intervalsArray.length; i++ ) {
        double[] lons = lonBoundsInInterval( aLatitude, intervalsArray[i], delta );
        res[i][0] = lons[0];
        res[i][1] = lons[1];
      }
    }

    return res;
  }

  @Override
  public double[][] boundaryLats( double aLongitude )
  {
    // Membership at the two poles of the meridian decides the search strategy below.
    boolean in_b0 = inLonLatBounds( new TLcdLonLatPoint( aLongitude, -90.0 ) );
    boolean in_b1 = inLonLatBounds( new TLcdLonLatPoint( aLongitude, 90.0 ) );

    // When the two ends of the full latitude range differ in being inside the bounds,
    // the single boundary between them is found by bisection. Otherwise the range is
    // split into sub-intervals that each contain a boundary, and each is bisected.
    // The sub-interval search stops at SEARCH_EPSILON; only the bisection goes down to delta.

    double delta = 1.00e-5;

    Interval ivl = new Interval( -90.0, 90.0, in_b0, in_b1 );
    double[][] res;
    if ( in_b0 != in_b1 ) {
      double[] lats = latBoundsInInterval( aLongitude, ivl, delta );
      res = new double[1][2];
      res[0][0] = lats[0];
      res[0][1] = lats[1];
    }
    else {
      Vector<Interval> intervals = new Vector<Interval>();
      intervals.addElement( ivl );
      Interval[] intervalsArray = refineLatIntervals( aLongitude, intervals, SEARCH_EPSILON );
      res = new double[intervalsArray.length][2];
      for ( int i = 0; i < intervalsArray.length; i++ ) {
        double[] lats = latBoundsInInterval( aLongitude, intervalsArray[i], delta );
        res[i][0] = lats[0];
        res[i][1] = lats[1];
      }
    }

    return res;
  }

  /**
   * Returns a clone of this projection.
   */
  @Override
  public Object clone()
  {
    try {
      return super.clone();
    }
    catch ( CloneNotSupportedException e ) {
      // Cannot happen because this class implements Cloneable; InternalError keeps clone free of
      // checked exceptions.
      throw new InternalError( e.toString() );
    }
  }

  /**
   * Convenience method to fire property change events.
   */
  protected void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent )
  {
    // Events fired before any listener was added are dropped.
    if ( fPropertyChangeDispatcher != null ) {
      fPropertyChangeDispatcher.dispatch( aPropertyChangeEvent );
    }
  }

  //Implementation of the boundaryLons and boundaryLats methods

  private Interval[] refineLonIntervals( double aLat,
                                         Vector<Interval> aLonIntervals,
                                         double aDelta )
  {
    // Breadth-first search: intervals are taken from the front and their halves appended, so
    // coarse intervals are split before fine ones.
    Interval ivl0 = aLonIntervals.firstElement();
    aLonIntervals.removeElementAt( 0 );
    // Intervals narrower than aDelta are discarded, which bounds the search; once all are too
    // narrow no boundary is reported.
    while ( ( ivl0.max - ivl0.min < aDelta ) && !aLonIntervals.isEmpty() ) {
      ivl0 = aLonIntervals.firstElement();
      aLonIntervals.removeElementAt( 0 );
    }
    // Reached with a narrow ivl0 only when the queue is exhausted.
    if ( ivl0.max - ivl0.min < aDelta ) return new Interval[0];

    double mid = ( ivl0.max + ivl0.min ) / 2;
    boolean midInBounds = inLonLatBounds( new TLcdLonLatPoint( mid, aLat ) );
    Interval ivl1 = new Interval( ivl0.min, mid, ivl0.minInBounds, midInBounds );
    Interval ivl2 = new Interval( mid, ivl0.max, midInBounds, ivl0.maxInBounds );
    // Both ends of ivl0 share the same state, so a differing midpoint means each half holds one
    // boundary; both halves are returned for bisection.
    if ( midInBounds != ivl0.minInBounds ) {
      Interval[] bi = new Interval[2];
      bi[0] = ivl1;
      bi[1] = ivl2;
      return bi;
    }
    else {
      aLonIntervals.addElement( ivl1 );
      aLonIntervals.addElement( ivl2 );
      // Recursion depth grows with the number of splits: one call per interval taken from the
      // queue, at most about 1000 with SEARCH_EPSILON over 360 degrees.
      return refineLonIntervals( aLat, aLonIntervals, aDelta );
    }
  }

  private Interval[] refineLatIntervals( double aLon,
                                         Vector<Interval> aLatIntervals,
                                         double aDelta )
  {
    // Same breadth-first refinement as refineLonIntervals, probing along a meridian instead of a
    // parallel.
    Interval ivl0 = aLatIntervals.firstElement();
    aLatIntervals.removeElementAt( 0 );
    while ( ( ivl0.max - ivl0.min < aDelta ) && !aLatIntervals.isEmpty() ) {
      ivl0 = aLatIntervals.firstElement();
      aLatIntervals.removeElementAt( 0 );
    }
    if ( ivl0.max - ivl0.min < aDelta ) return new Interval[0];

    double mid = ( ivl0.max + ivl0.min ) / 2;
    boolean midInBounds = inLonLatBounds( new TLcdLonLatPoint( aLon, mid ) );
    Interval ivl1 = new Interval( ivl0.min, mid, ivl0.minInBounds, midInBounds );
    Interval ivl2 = new Interval( mid, ivl0.max, midInBounds, ivl0.maxInBounds );
    if ( midInBounds != ivl0.minInBounds ) {
      Interval[] bi = new Interval[2];
      bi[0] = ivl1;
      bi[1] = ivl2;
      return bi;
    }
    else {
      aLatIntervals.addElement( ivl1 );
      aLatIntervals.addElement( ivl2 );
      return refineLatIntervals( aLon, aLatIntervals, aDelta );
    }
  }

  private double[] lonBoundsInInterval( double aLat, Interval aIvl, double aDelta )
  {
    return bisectInterval( aLat, aIvl, aDelta, true );
  }

  private double[] latBoundsInInterval( double aLon, Interval aIvl, double aDelta )
  {
    return bisectInterval( aLon, aIvl, aDelta, false );
  }

  private double[] bisectInterval( double aCoordinate, Interval aInterval, double aDelta, boolean aLon )
  {
    // Stop rule: the returned pair is the half of the final interval lying on the in-bounds side,
    // so it is at most aDelta/2 wide.
    if ( aInterval.max - aInterval.min < aDelta ) {
      double[] lats = new double[2];
      if ( aInterval.minInBounds ) {
        lats[0] = aInterval.min;
        lats[1] = ( aInterval.max + aInterval.min ) / 2;
      }
      else {
        lats[1] = aInterval.max;
        lats[0] = ( aInterval.max + aInterval.min ) / 2;
      }
      return lats;
    }
    else {
      double mid = ( aInterval.max + aInterval.min ) / 2;
      TLcdLonLatPoint midPoint = aLon ? new TLcdLonLatPoint( mid, aCoordinate ) : new TLcdLonLatPoint( aCoordinate, mid );
      boolean midInBounds = inLonLatBounds( midPoint );
      // Keeps the half whose ends differ in membership, preserving the invariant that minInBounds
      // != maxInBounds.
      if ( midInBounds == aInterval.maxInBounds ) {
        return bisectInterval( aCoordinate, new Interval( aInterval.min, mid, aInterval.minInBounds, midInBounds ), aDelta, aLon );
      }
      else {
        return bisectInterval( aCoordinate, new Interval( mid, aInterval.max, midInBounds, aInterval.maxInBounds ), aDelta, aLon );
      }
    }
  }

  // Inner Classes

  private static class Interval
  {
    public final double min;
    public final double max;
    public final boolean minInBounds;
    public final boolean maxInBounds;

    public Interval( double aMin, double aMax, boolean aMinInBounds, boolean aMaxInBounds )
    {
      min = aMin;
      max = aMax;
      minInBounds = aMinInBounds;
      maxInBounds = aMaxInBounds;
    }
  }

  // Utility methods

  /*
   * Gives the same result as Double.hashCode.
   */
  static int hashDouble( double aDouble )
  {
    long bits = Double.doubleToLongBits( aDouble );
    // Folds the high and low 32 bits, e.g. bits 0x0000000100000002 gives 3.
    return (int) ( bits ^ ( bits >>> 32 ) );
  }
}
