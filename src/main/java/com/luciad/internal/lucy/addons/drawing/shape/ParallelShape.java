package com.luciad.internal.lucy.addons.drawing.shape;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * A geographic parallel: a rhumb line between a start point and an end point
 * that always share the same latitude.
 */
public class ParallelShape implements ILcdCurve, ILcd2DEditablePointList, ILcd2DEditableShape, Cloneable {


  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ParallelShape.class.getName() );

  // This 2D editable point list is composed of two points.
  public static final int POINT_COUNT = 2;

  // This index is used to refer to the focus point, or "start point", of this parallel.
  public static final int START_INDEX = 0;

  // This index is used to refer to the "end point" of this parallel.
  public static final int END_INDEX = 1;

  private TLcdLonLatPoint startPoint;
  private TLcdLonLatPoint endPoint;

  private ILcd2DEditableBounds fBounds;

  private TLcdLonLatRhumbPolyline rhumbPolyline;

  public ParallelShape( ILcdEllipsoid aEllipsoid ) {
    startPoint = new TLcdLonLatPoint();
    endPoint = new TLcdLonLatPoint();

    // The polyline is built on the very point objects held in startPoint and endPoint, so every
    // later edit to those points also changes the curve that the tangent, length and intersection
    // methods delegate to.
    rhumbPolyline = new TLcdLonLatRhumbPolyline( new TLcd2DEditablePointList( new ILcd2DEditablePoint[]{startPoint, endPoint}, false ), aEllipsoid );
  }

  /**
   * Copies by value through the setters, so the copy shares no points with the source; only the
   * ellipsoid is taken over.
   */
  public ParallelShape( ParallelShape aParallel ) {
    this( aParallel.rhumbPolyline.getEllipsoid() );

    // Latitude is set first because setStartLon and setEndLon move each point to the current
    // getLat().
    setLat( aParallel.getLat() );
    setStartLon( aParallel.getStartLon() );
    setEndLon( aParallel.getEndLon() );
  }

  @Override
  public void move2D( ILcdPoint aPoint ) {
    move2D( aPoint.getX(), aPoint.getY() );
  }

  /**
   * Keeps the span between the two longitudes: with start 10 and end 40, a move to x 20 gives
   * start 20 and end 50, then both points take the latitude aY.
   */
  public void move2D( double aX, double aY ) {

    double deltaLon = aX - getStartLon();
    translateStartLon( deltaLon );
    translateEndLon( deltaLon );
    setLat( aY );
  }

  /**
   * Translates this parallel by the given amount expressed in its coordinate system.
   */
  @Override
  public void translate2D( double aDeltaX, double aDeltaY ) {
    translateStartLon( aDeltaX );
    translateEndLon( aDeltaX );
    translateLat( aDeltaY );
  }

  /**
   * Returns the start point of this parallel.
   */
  @Override
  public ILcdPoint getFocusPoint() {
    return getPoint( START_INDEX );
  }

  @Override
  public boolean contains2D( ILcdPoint aPoint ) {
    return contains2D( aPoint.getX(), aPoint.getY() );
  }

  @Override
  public boolean contains2D( double aX, double aY ) {
    return getBounds().contains2D( aX, aY );
  }

  @Override
  public boolean contains3D( ILcdPoint aPoint ) {
    return contains2D( aPoint );
  }

  @Override
  public boolean contains3D( double aX, double aY, double aZ ) {
    return contains2D( aX, aY );
  }

  /**
   * Clones this parallel.
   *
   * @return a clone of this parallel.
   */
  @Override
  public Object clone() {
    try {
      // The shallow copy still refers to this parallel's points and polyline, so each one is
      // replaced.
      ParallelShape clone = (ParallelShape) super.clone();
      clone.startPoint = (TLcdLonLatPoint) this.startPoint.clone();
      clone.endPoint = (TLcdLonLatPoint) this.endPoint.clone();
      //Create a new rhumb line for the clone to use the copied points.
      clone.rhumbPolyline = new TLcdLonLatRhumbPolyline( new TLcd2DEditablePointList( new ILcd2DEditablePoint[]{clone.startPoint, clone.endPoint}, false ), this.rhumbPolyline.getEllipsoid() );

      // Bounds are rebuilt lazily from the cloned points on the next getBounds call.
      clone.fBounds = null;
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      // This should not occur.
      throw new InternalError();
    }
  }

  /**
   * Returns 2.
   *
   * @return 2.
   */
  @Override
  public int getPointCount() {
    return POINT_COUNT;
  }

  /**
   * Returns the point at the given index.
   * @param aIndex the index of the point. This index should be obtained by the constants START_INDEX
   *               and END_INDEX.
   * @return the start point for START_INDEX, the end point for any other index.
   */
  @Override
  public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
    // Any index other than START_INDEX, negative or too large ones included, returns the end
    // point; no IndexOutOfBoundsException is thrown.
    if ( aIndex == START_INDEX ) return startPoint;
    else return endPoint;
  }

  /**
   * Moves the point at the given index to the given longitude and moves the whole parallel to the given latitude.
   * @param aIndex the index of the point. This index should be obtained by the constants START_INDEX
   *               and END_INDEX.
   * @param aLon the longitude value in decimal degrees.
   * @param aLat the latitude value in decimal degrees.
   */
  @Override
  public void move2DPoint( int aIndex, double aLon, double aLat ) {
    // Moving either point also moves the other one to aLat, so both points keep sharing one
    // latitude.
    if ( aIndex == START_INDEX ) {
      setStartLon( aLon );
    }
    else {
      setEndLon( aLon );
    }
    setLat( aLat );
  }
  @Override
  public void translate2DPoint( int aIndex, double aLon, double aLat ) {
    if ( aIndex == START_INDEX ) {
      translateStartLon( aLon );
    }
    else {
      translateEndLon( aLon );
    }
    translateLat( aLat );
  }

  /**
   * No point is added: inserting just moves the start or end point, so the count stays
   * POINT_COUNT.
   */
  @Override
  public void insert2DPoint( int aIndex, double aLon, double aLat ) {
    if ( aIndex == START_INDEX ) {
      setStartLon( aLon );
    }
    else {
      setEndLon( aLon );
    }
    setLat( aLat );
  }

  /**
   * Does nothing.
   * @param aIndex the index of point to remove.
   */
  @Override
  public void removePointAt( int aIndex ) {
    if ( sLogger.isDebugEnabled() ) sLogger.debug( "removePointAt: do nothing, not supported." );
  }

  public double getStartLon() {
    return startPoint.getLon();
  }

  public double getEndLon() {
    return endPoint.getLon();
  }

  /**
   * The start point holds the shared latitude; the setters keep the end point on the same value.
   */
  public double getLat() {
    return startPoint.getLat();
  }

  /**
   * Every mutator ends by clearing the cached bounds; a new mutator that skips invalidateBounds
   * leaves getBounds returning stale bounds.
   */
  public void setLat( double aLat ) {
    startPoint.move2D( startPoint.getLon(), aLat );
    endPoint.move2D( endPoint.getLon(), aLat );
    invalidateBounds();
  }

  public void translateLat( double aDeltaLat ) {
    startPoint.translate2D( 0, aDeltaLat );
    endPoint.translate2D( 0, aDeltaLat );
    invalidateBounds();
  }

  public void setStartLon( double aLon ) {
    startPoint.move2D( aLon, getLat() );
    invalidateBounds();
  }

  public void translateStartLon( double aDeltaLon ) {
    startPoint.translate2D( aDeltaLon, 0 );
    invalidateBounds();
  }

  public void setEndLon( double aLon ) {
    endPoint.move2D( aLon, getLat() );
    invalidateBounds();
  }

  public void translateEndLon( double aDeltaLon ) {
    endPoint.translate2D( aDeltaLon, 0 );
    invalidateBounds();
  }

  private void invalidateBounds() {
    fBounds = null;
  }

  private boolean hasBounds() {
    return fBounds != null;
  }

  /**
   * The bounds have zero height at the shared latitude and span the start and end longitudes as a
   * lon-lat union.
   */
  private void calculateBounds() {

    //calculate union

    fBounds = new TLcdLonLatBounds( getStartLon(), getLat(), 0, 0 );
    fBounds.setTo2DUnion( getEndLon(), getLat(), 0, 0 );
  }

  /**
   * Returns the bounds for this parallel.
   */
  @Override
  public ILcdBounds getBounds() {
    // Built on demand and kept until the next edit clears it.
    if ( !hasBounds() ) {
      calculateBounds();
    }
    return fBounds;
  }

  /**
   * Returns a hash code based on the start point and the end point.
   */
  @Override
  public int hashCode() {
    // The sum is the same when start and end are swapped, but equals still compares start with
    // start and end with end.
    return startPoint.hashCode() + endPoint.hashCode();
  }

  /**
   * Checks whether this parallel shape is equal to the given other object.
   * Returns whether the other object is an instance of this class with an equal start point
   * and an equal end point.
   * @param obj the other object. Can be <code>null</code>.
   * @return  <code>true</code> if the objects are equal, <code>false</code> otherwise.
   */
  @Override
  public boolean equals( Object obj ) {
    return obj instanceof ParallelShape &&
           this.startPoint.equals( ( (ParallelShape) obj ).startPoint ) &&
           this.endPoint.equals( ( (ParallelShape) obj ).endPoint );
  }

  @Override
  public ILcdPoint getStartPoint() {
    return startPoint;
  }

  @Override
  public ILcdPoint getEndPoint() {
    return endPoint;
  }

  @Override
  public String getInterpolation() {
    return "rhumb";
  }

  @Override
  public double getStartTangent2D() {
    return rhumbPolyline.getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return rhumbPolyline.getEndTangent2D();
  }

  @Override
  public double getTangent2D( double aParam ) {
    return rhumbPolyline.getTangent2D( aParam );
  }

  @Override
  public double getLength2D( double aParam1, double aParam2 ) {
    return rhumbPolyline.getLength2D( aParam1, aParam2 );
  }

  @Override
  public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    rhumbPolyline.computePointSFCT( aParam, aPointSFCT );
  }

  @Override
  public int getLineSegmentIntersectionCount( ILcdPoint aP1, ILcdPoint aP2 ) {
    return rhumbPolyline.getLineSegmentIntersectionCount( aP1, aP2 );
  }

}
