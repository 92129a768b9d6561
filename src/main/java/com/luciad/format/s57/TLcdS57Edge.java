/*
 * An S-57 edge: an integer id, depth attributes created lazily, and a lon-lat polyline. Every
 * geometry, point-editing and cache call is forwarded to an inner polyline subclass. That subclass
 * always reports linear interpolation and computes bounds enlarged by a tiny margin. Until one of
 * the depth setters runs, the depth getters return NaN and the shared-by flags return false.
 * Cloning gives the copy its own polyline and depth holder, each obtained through its own clone
 * method.
 */
package com.luciad.format.s57;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;

/**
 * <p>Implementation of the ILcdS57DepthAreaEdge interface.</p>
 *
 */

public class TLcdS57Edge implements ILcdS57DepthAreaEdge, ILcdCurve, ILcdPointList2, ILcd2DEditablePolyline, ILcdCache {

  /**
   * In the depth-area edge model's visitor, this id indexes a boolean array sized by the model
   * descriptor's edge count. It must therefore lie between 0 and that count minus one there.
   */
  private int edgeId;

  /**
   * Stays null until the first depth setter runs, so edges without depth information carry no
   * attribute object.
   */
  private DepthAttributes depthContour;

  /**
   * Polyline to which all geometric and cache operations of this edge are delegated.
   */
  private EdgePolyline polyline;

  /**
   * Construct a new edge with identifier <CODE>edgeId</CODE> (unique in the scope of a 'Spatial' element)
   *
   * @param aEdgeId Id of this edge.
   */
  public TLcdS57Edge( int aEdgeId ) {
    polyline = new EdgePolyline( new TLcd2DEditablePointList() );
    edgeId = aEdgeId;
  }

  /**
   * Construct a new edge with identifier <CODE>edgeId</CODE> (unique in the scope of a 'Spatial' element) that derives its path from another
   * line (lon-lat).
   *
   * @param aEdgeId Id of this edge.
   * @param aLine   A polyline or polygon that has not necessarily to map to <CODE>edgeId</CODE> in the order of its points.
   */
  public TLcdS57Edge( int aEdgeId, ILcdPointList2 aLine ) {
    // The check runs before any field is assigned, so a rejected list leaves no partially built
    // edge.
    if ( !( aLine instanceof ILcd2DEditablePointList ) ) {
      throw new IllegalArgumentException( "The specified point list should implement ILcd2DEditablePointList." );
    }

    polyline = new EdgePolyline( ( ILcd2DEditablePointList ) aLine );
    edgeId = aEdgeId;
  }

  public int getId() {
    return edgeId;
  }

  /**
   * Each setter first calls ensureDepthContour, so any setter may come first and later setters
   * reuse the same holder.
   */
  public void setValueOfDepthContour( float aDepth ) {
    ensureDepthContour();
    depthContour.setValueOfDepthContour( aDepth );
  }

  public void setMinimumAdjacentDepth( float aDepth ) {
    ensureDepthContour();
    depthContour.setMinimumAdjacentDepth( aDepth );
  }

  public void setMaximumAdjacentDepth( float aDepth ) {
    ensureDepthContour();
    depthContour.setMaximumAdjacentDepth( aDepth );
  }

  public void setSharedBySlcons( boolean aValue ) {
    ensureDepthContour();
    depthContour.setSharedBySlcons( aValue );
  }

  public void setSharedByGroup1LndareOrUnsareObject( boolean aValue ) {
    ensureDepthContour();
    depthContour.setSharedByGroup1LndareOrUnsareObject( aValue );
  }

  /**
   * Without a holder the answer is false rather than an exception.
   */
  public boolean isSharedBySlcons() {
    return depthContour != null && depthContour.isSharedBySlcons();
  }

  public boolean isSharedByGroup1LndareOrUnsareObject() {
    return depthContour != null && depthContour.isSharedByGroup1LndareOrUnsareObject();
  }

  /**
   * NaN, not 0, marks an unset depth, because 0 is a valid contour value.
   */
  public float getValueOfDepthContour() {
    if ( depthContour == null ) {
      return Float.NaN;
    }
    return depthContour.getValueOfDepthContour();
  }

  public float getMinimumAdjacentDepth() {
    if ( depthContour == null ) {
      return Float.NaN;
    }
    return depthContour.getMinimumAdjacentDepth();
  }

  public float getMaximumAdjacentDepth() {
    if ( depthContour == null ) {
      return Float.NaN;
    }
    return depthContour.getMaximumAdjacentDepth();
  }

  @Override
  public boolean isSharedByUnsafeArea() {
    return depthContour != null && depthContour.isSharedByUnsafeArea();
  }

  /**
   * Cache entries are kept on the polyline, so a clone sees the entries copied with its polyline's
   * clone, not later insertions into this edge.
   */
  public Object removeCachedObject( Object aObject ) {
    return polyline.removeCachedObject( aObject );
  }

  public void clearCache() {
    polyline.clearCache();
  }

  public void insertIntoCache( Object aKey, Object aObject ) {
    polyline.insertIntoCache( aKey, aObject );
  }

  public Object getCachedObject( Object aObject ) {
    return polyline.getCachedObject( aObject );
  }

  public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    polyline.computePointSFCT( aParam, aPointSFCT );
  }

  public ILcdPoint getEndPoint() {
    return polyline.getEndPoint();
  }

  public double getEndTangent2D() {
    return polyline.getEndTangent2D();
  }

  public String getInterpolation() {
    return polyline.getInterpolation();
  }

  public double getLength2D( double aParam1, double aParam2 ) {
    return polyline.getLength2D( aParam1, aParam2 );
  }

  public int getLineSegmentIntersectionCount( ILcdPoint aP1, ILcdPoint aP2 ) {
    return polyline.getLineSegmentIntersectionCount( aP1, aP2 );
  }

  public ILcdPoint getStartPoint() {
    return polyline.getStartPoint();
  }

  public double getStartTangent2D() {
    return polyline.getStartTangent2D();
  }

  public double getTangent2D( double aParam ) {
    return polyline.getTangent2D( aParam );
  }

  public void move2D( ILcdPoint aPt ) {
    polyline.move2D( aPt );
  }

  public void move2D( double aX, double aY ) {
    polyline.move2D( aX, aY );
  }

  public void translate2D( double aDx, double aDy ) {
    polyline.translate2D( aDx, aDy );
  }

  public void insert2DPoint( int aIndex, double aX, double aY ) {
    polyline.insert2DPoint( aIndex, aX, aY );
  }

  public void move2DPoint( int aIndex, double aX, double aY ) {
    polyline.move2DPoint( aIndex, aX, aY );
  }

  public void removePointAt( int aIndex ) {
    polyline.removePointAt( aIndex );
  }

  public void translate2DPoint( int aIndex, double aDx, double aDy ) {
    polyline.translate2DPoint( aIndex, aDx, aDy );
  }

  public boolean contains2D( ILcdPoint aPoint ) {
    return polyline.contains2D( aPoint );
  }

  public boolean contains2D( double aX, double aY ) {
    return polyline.contains2D( aX, aY );
  }

  public boolean contains3D( ILcdPoint aPoint ) {
    return polyline.contains3D( aPoint );
  }

  public boolean contains3D( double aX, double aY, double aZ ) {
    return polyline.contains3D( aX, aY, aZ );
  }

  public ILcdPoint getFocusPoint() {
    return polyline.getFocusPoint();
  }

  public ILcdBounds getBounds() {
    return polyline.getBounds();
  }

  public void getPointSFCT( int aPointIndex, ILcd3DEditablePoint aDestination ) {
    polyline.getPointSFCT( aPointIndex, aDestination );
  }

  public double getX( int aPointIndex ) {
    return polyline.getX( aPointIndex );
  }

  public double getY( int aPointIndex ) {
    return polyline.getY( aPointIndex );
  }

  public double getZ( int aPointIndex ) {
    return polyline.getZ( aPointIndex );
  }

  public ILcdPoint getPoint( int aPointIndex ) throws IndexOutOfBoundsException {
    return polyline.getPoint( aPointIndex );
  }

  public int getPointCount() {
    return polyline.getPointCount();
  }

  public String toString() {
    return "S-57 Edge";
  }

  public Object clone() {
    try {
      // The shallow copy would share the polyline and depth holder with this edge, so both are
      // replaced below.
      TLcdS57Edge clone = ( TLcdS57Edge ) super.clone();
      clone.polyline = ( EdgePolyline ) polyline.clone();
      // A null holder stays null, so an unset clone still returns NaN depths.
      clone.depthContour = depthContour != null ? ( DepthAttributes ) depthContour.clone() : null;
      return clone;
    } catch ( CloneNotSupportedException e ) {
      // The checked exception is rethrown unchecked so that clone keeps a signature without
      // throws.
      throw new RuntimeException( e );
    }
  }

  /**
   * Package-private access to the raw point list, for code in this package that builds or edits
   * the edge's points directly.
   */
  ILcd2DEditablePointList get2DEditablePointList() {
    return polyline.get2DEditablePointList();
  }

  private void ensureDepthContour() {
    if ( depthContour == null ) {
      depthContour = new DepthAttributes();
    }
  }

  /**
   * Overrides only interpolation and bounds; everything else comes from TLcdLonLatPolyline.
   */
  private static class EdgePolyline extends TLcdLonLatPolyline {

    private EdgePolyline( ILcd2DEditablePointList aPointList ) {
      super( aPointList );
    }

    public String getInterpolation() {
      return "linear";
    }

    protected void calculateBounds() {
      // Lists that also implement ILcdPointList2 take the manual min/max loop. Others fall back to
      // the base computation below.
      if ( get2DEditablePointList() instanceof ILcdPointList2 ) {

        // Minimums start at +MAX_VALUE and maximums at -MAX_VALUE, so the first point replaces
        // both. -MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double. For
        // an empty list the width becomes -MAX_VALUE - MAX_VALUE, which overflows to negative
        // infinity.
        double boundsMinX = Double.MAX_VALUE;
        double boundsMinY = Double.MAX_VALUE;
        double boundsMaxX = -Double.MAX_VALUE;
        double boundsMaxY = -Double.MAX_VALUE;

        ILcdPointList2 point_list = ( ILcdPointList2 ) get2DEditablePointList();
        int point_count = point_list.getPointCount();
        // A single pass updates x and y independently. For points (10,5), (20,8) and (15,2) it
        // yields x from 10 to 20 and y from 2 to 8.
        for ( int i = 0; i < point_count; i++ ) {
          double x = point_list.getX( i );
          boundsMinX = Math.min( boundsMinX, x );
          boundsMaxX = Math.max( boundsMaxX, x );

          double y = point_list.getY( i );
          boundsMinY = Math.min( boundsMinY, y );
          boundsMaxY = Math.max( boundsMaxY, y );
        }
        // enlarge the bounds on each side by a fraction 1e-8 of their width and height
        if ( point_count > 0 ) {
          // Cloning the first point's bounds gives an editable bounds object of the matching kind.
          // Its position and size are all overwritten on the next lines.
          fBounds = getPoint( 0 ).getBounds().cloneAs2DEditableBounds();
          double factor = 1e-8;
          fBounds.move2D( boundsMinX, boundsMinY );
          // Shifting by the fraction of the extent and then scaling the size by 1 + 2·factor pads
          // both sides equally. For x from 10 to 20 the left edge moves to 9.9999999 and the width
          // becomes 10.0000002, ending at 20.0000001. A single point has zero extent and therefore
          // keeps a zero-size box.
          fBounds.translate2D( -factor * ( boundsMaxX - boundsMinX ), -factor * ( boundsMaxY - boundsMinY ) );
          fBounds.setWidth( ( boundsMaxX - boundsMinX ) * ( 1.0 + 2 * factor ) );
          fBounds.setHeight( ( boundsMaxY - boundsMinY ) * ( 1.0 + 2 * factor ) );
        } else {
          // Empty polyline: set non-initialized bounds.
          fBounds = new TLcdLonLatBounds( boundsMinX, boundsMinY, boundsMaxX - boundsMinX, boundsMaxY - boundsMinY );
        }

      } else {
        // The base class computes the bounds first. The result is then wrapped so that getBounds
        // always returns lon-lat bounds, whichever branch ran.
        super.calculateBounds();
        // If the base class uses XYBounds, convert them to LonLatBounds.
        fBounds = new TLcdLonLatBounds( fBounds );
      }
    }

  }
}
