package com.luciad.format.s57;

import com.luciad.internal.format.s57.EdgeDataCodec;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInvalidateable;

/**
 * A model element which represents a S-57 face primitive.
 */
public class TLcdS57Face implements ILcdPointList2,
                                    ILcdRing,
                                    ILcd2DEditablePolygon,
                                    ILcdCache,
                                    ILcdCloneable,
                                    ILcdInvalidateable {

  private int faceId;

  /**
   * Holds both the geometry and the edge list. Every getter and edit below delegates to it.
   */
  private FacePolygon polygon;

  /**
   * Creates a new <code>TLcdS57Face</code>, modeled as a polygon with linear interpolation between its
   * vertices.
   *
   * @param aFaceId           the ID of the S-57 face to be modeled.
   * @param aEdges            the edges that form the edge of this face.
   * @param aEdgeOrientations the orientations of these edges relative to this face.
   * @param aEdgeUsages       the usages of these edges in this face.
   * @param aEdgeMasks        the masks of these edges for this face.
   */
  public TLcdS57Face( int aFaceId, TLcdS57Edge[] aEdges, int[] aEdgeOrientations, int[] aEdgeUsages, int[] aEdgeMasks ) {
    faceId = aFaceId;

    // One byte per edge packs that edge's orientation, usage and mask. The length follows
    // aEdgeOrientations, so aEdges, aEdgeUsages and aEdgeMasks must have at least that many
    // entries, or this loop throws ArrayIndexOutOfBoundsException.
    byte[] edgeData = new byte[aEdgeOrientations.length];
    for ( int i = 0; i < aEdgeOrientations.length; i++ ) {
      EdgeDataCodec.encodeOrientation( edgeData, i, aEdgeOrientations[ i ] );
      EdgeDataCodec.encodeUsage( edgeData, i, aEdgeUsages[ i ] );
      EdgeDataCodec.encodeMask( edgeData, i, aEdgeMasks[ i ] );
    }

    this.polygon = new FacePolygon( new EdgePointList( aEdges, edgeData ) );
  }

  /**
   * Package-level constructor taking edge data that is already packed, one byte per edge as built
   * by the public constructor.
   */
  TLcdS57Face( int aFaceId, TLcdS57Edge[] aEdges, byte[] aEdgeData ) {
    faceId = aFaceId;
    polygon = new FacePolygon( new EdgePointList( aEdges, aEdgeData ) );
  }

  /**
   * Returns the ID of this face.
   * @return the ID of this face.
   */
  public int getId() {
    return faceId;
  }

  /**
   * Returns the number of edges that are part of this face.
   * @return the number of edges that are part of this face.
   */
  public int getEdgeCount() {
    return getEdgeList().getEdgeCount();
  }

  /**
   * Returns the <code>aIndex</code>'th edge of this face.
   * @param aIndex the index of the edge to return.
   * @return the <code>aIndex</code>'th edge of this face.
   */
  public TLcdS57Edge getEdge( int aIndex ) {
    return getEdgeList().getEdge( aIndex );
  }

  /**
   * The orientation of the <code>aIndex</code>'th edge relative to this face.
   * @param aIndex the index of the edge to return.
   * @return the orientation of the <code>aIndex</code>'th edge relative to this face.
   */
  public int getEdgeOrientation( int aIndex ) {
    return EdgeDataCodec.decodeOrientation( getEdgeData(), aIndex );
  }

  /**
   * The usage indicator of the <code>aIndex</code>'th edge relative to this face.
   * @param aIndex the index of the edge to return.
   * @return the usage indicator of the <code>aIndex</code>'th edge relative to this face.
   */
  public int getEdgeUsage( int aIndex ) {
    return EdgeDataCodec.decodeUsage( getEdgeData(), aIndex );
  }

  /**
   * The mask indicator of the <code>aIndex</code>'th edge relative to this face.
   * @param aIndex the index of the edge to return.
   * @return the mask indicator of the <code>aIndex</code>'th edge relative to this face.
   */
  public int getEdgeMask( int aIndex ) {
    return EdgeDataCodec.decodeMask( getEdgeData(), aIndex );
  }

  public void invalidateObject() {
    // Bounds are invalidated first so they are recomputed from the edges. The cache clear then
    // drops derived objects of both the face and its edges.
    polygon.invalidateBounds();
    clearCache();
  }

  @Override
  public Object getCachedObject( Object aKey ) {
    return polygon.getCachedObject( aKey );
  }

  @Override
  public void insertIntoCache( Object aKey, Object aObject ) {
    polygon.insertIntoCache( aKey, aObject );
  }

  public Object removeCachedObject( Object aKey ) {
    return polygon.removeCachedObject( aKey );
  }

  public void clearCache() {
    polygon.clearCache();
    // Also clears each edge's cache, not only the polygon's own.
    for ( int i = 0; i < getEdgeCount(); i++ ) {
      getEdge( i ).clearCache();
    }
  }

  public String getInterpolation() {
    return polygon.getInterpolation();
  }

  public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    polygon.computePointSFCT( aParam, aPointSFCT );
  }

  public double getEndTangent2D() {
    return polygon.getEndTangent2D();
  }

  public double getLength2D( double aT1, double aT2 ) {
    return polygon.getLength2D( aT1, aT2 );
  }

  public int getLineSegmentIntersectionCount( ILcdPoint aP1, ILcdPoint aP2 ) {
    return polygon.getLineSegmentIntersectionCount( aP1, aP2 );
  }

  public double getStartTangent2D() {
    return polygon.getStartTangent2D();
  }

  public ILcdPoint getStartPoint() {
    return polygon.getStartPoint();
  }

  public ILcdPoint getEndPoint() {
    return polygon.getEndPoint();
  }

  public double getTangent2D( double aT ) {
    return polygon.getTangent2D( aT );
  }

  public void setOrientation( int aOrientation ) {
    polygon.setOrientation( aOrientation );
  }

  public void move2DPoint( int aIndex, double aX, double aY ) {
    polygon.move2DPoint( aIndex, aX, aY );
  }

  public void removePointAt( int aIndex ) {
    polygon.removePointAt( aIndex );
  }

  public void insert2DPoint( int aPosition, double aX, double aY ) {
    polygon.insert2DPoint( aPosition, aX, aY );
  }

  public void move2D( double aX, double aY ) {
    polygon.move2D( aX, aY );
  }

  public void translate2D( double aDeltaX, double aDeltaY ) {
    polygon.translate2D( aDeltaX, aDeltaY );
  }

  public void move2D( ILcdPoint aPoint ) {
    polygon.move2D( aPoint );
  }

  public void translate2DPoint( int aIndex, double aDeltaX, double aDeltaY ) {
    polygon.translate2DPoint( aIndex, aDeltaX, aDeltaY );
  }

  public int getOrientation() {
    return polygon.getOrientation();
  }

  @Override
  public final void getPointSFCT( int aIndex, ILcd3DEditablePoint aPointSFCT ) {
    polygon.getPointSFCT( aIndex, aPointSFCT );
  }

  @Override
  public double getX( int aIndex ) {
    return polygon.getX( aIndex );
  }

  @Override
  public double getY( int aIndex ) {
    return polygon.getY( aIndex );
  }

  @Override
  public double getZ( int aIndex ) {
    return polygon.getZ( aIndex );
  }

  @Override
  public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
    return polygon.getPoint( aIndex );
  }

  @Override
  public int getPointCount() {
    return polygon.getPointCount();
  }

  public boolean contains2D( ILcdPoint aPoint ) {
    return polygon.contains2D( aPoint );
  }

  public boolean contains2D( double aX, double aY ) {
    return polygon.contains2D( aX, aY );
  }

  public boolean contains3D( ILcdPoint aPoint ) {
    return polygon.contains3D( aPoint );
  }

  public boolean contains3D( double aX, double aY, double aZ ) {
    return polygon.contains3D( aX, aY, aZ );
  }

  public ILcdPoint getFocusPoint() {
    return polygon.getFocusPoint();
  }

  public ILcdBounds getBounds() {
    return polygon.getBounds();
  }

  @Override
  public Object clone() {
    try {
      TLcdS57Face clone = (TLcdS57Face) super.clone();
      // The polygon is cloned, so bounds and cache state of the clone are kept apart from this
      // face.
      clone.polygon = (FacePolygon) polygon.clone();
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }

  void forEachEdge( ILcdFunction aFunction ) {
    getEdgeList().forEachPoint( aFunction );
  }

  private EdgePointList getEdgeList() {
    return (EdgePointList) polygon.get2DEditablePointList();
  }

  private byte[] getEdgeData() {
    return getEdgeList().getEdgeData();
  }

  private static class FacePolygon extends TLcdLonLatPolygon {
    private FacePolygon( ILcd2DEditablePointList a2DEditablePointList ) {
      super( a2DEditablePointList );
    }

    public String getInterpolation() {
      return "linear";
    }

    public boolean contains2D( double aX, double aY ) {
      // A point outside the bounding box cannot be inside, so the ray cast is skipped for it.
      if ( !getBounds().contains2D( aX, aY ) ) {
        return false;
      }

      // Count the horizontal "line - edge" intersections.
      int hits = 0;
      int npoints = getPointCount();
      // The scan starts from the polygon's last point, so the closing segment from the last point
      // back to the first is counted too. An empty face throws here.
      ILcdPoint lastPoint = getPoint( npoints - 1 );
      double lastx = lastPoint.getX();
      double lasty = lastPoint.getY();

      double curx, cury;

      EdgePointList pointList = (EdgePointList) get2DEditablePointList();
      int edge_count = pointList.getEdgeCount();
      for ( int j = 0; j < edge_count; j++ ) {
        TLcdS57Edge edge = pointList.getEdge( j );
        ILcdPointList2 point_list = (ILcdPointList2) edge.get2DEditablePointList();
        int edge_point_count = edge.getPointCount();

        // Reversed edges are walked from their last point to their first, so the points follow the
        // face's boundary order.
        if ( pointList.isForward( j ) ) {
          // Iterate over edge's points.
          for ( int i = 0; i < edge_point_count; i++ ) {
            double leftx;
            curx = point_list.getX( i );
            cury = point_list.getY( i );
            // A horizontal segment cannot cross the horizontal ray. Only the previous point is
            // advanced.
            if ( cury == lasty ) {
              // we skip horizontal segments.
              lastx = curx;
              lasty = cury;
              continue;
            }

            // Test if a line segment starts left of the test point.
            if ( curx < lastx ) {
              // We cannot be in a bounds between a point that's left
              // and the next one left as well.
              if ( aX >= lastx ) {
                lastx = curx;
                lasty = cury;
                continue;
              }
              leftx = curx;
            }
            else {
              // We cannot be in a bounds between a point that's left
              // and the next one left as well.
              if ( aX >= curx ) {
                lastx = curx;
                lasty = cury;
                continue;
              }
              leftx = lastx;
            }

            double test1, test2;

            // Check if any edge intersect with a horizontal line running through the test point.
            // Segments that are horizontal cannot intersect with the horizontal line.
            if ( cury < lasty ) {
              // The y range is half open, [lower, upper). This makes a vertex shared by two
              // segments count for only one of them.
              if ( aY < cury || aY >= lasty ) {
                lastx = curx;
                lasty = cury;
                continue;
              }
              // The segment lies wholly right of the point within its y span, so the ray crosses
              // it.
              if ( aX < leftx ) {
                hits++;
                lastx = curx;
                lasty = cury;
                continue;
              }
              test1 = aX - curx;
              test2 = aY - cury;
            }
            else {
              if ( aY < lasty || aY >= cury ) {
                lastx = curx;
                lasty = cury;
                continue;
              }

              if ( aX < leftx ) {
                hits++;
                lastx = curx;
                lasty = cury;
                continue;
              }
              test1 = aX - lastx;
              test2 = aY - lasty;
            }
            // If the ray is not an edge or a corner at its end point; check if the ray crosses the current segment.
            if ( test1 < ( test2 / ( lasty - cury ) * ( lastx - curx ) ) ) {
              hits++;
            }
            lastx = curx;
            lasty = cury;
          }
        }
        else {
          // edge is reversed.
          // Iterate over edge's points.
          for ( int i = edge_point_count - 1; i >= 0; i-- ) {
            double leftx;
            curx = point_list.getX( i );
            cury = point_list.getY( i );
            if ( cury == lasty ) {
              // we skip horizontal segments.
              lastx = curx;
              lasty = cury;
              continue;
            }

            // Test if a line segment starts left of the test point.
            if ( curx < lastx ) {
              // We cannot be in a bounds between a point that's left
              // and the next one left as well.
              if ( aX >= lastx ) {
                lastx = curx;
                lasty = cury;
                continue;
              }
              leftx = curx;
            }
            else {
              // We cannot be in a bounds between a point that's left
              // and the next one left as well.
              if ( aX >= curx ) {
                lastx = curx;
                lasty = cury;
                continue;
              }
              leftx = lastx;
            }

            double test1, test2;

            // Check if any edge intersect with a horizontal line running through the test point.
            // Segments that are horizontal cannot intersect with the horizontal line.
            if ( cury < lasty ) {
              if ( aY < cury || aY >= lasty ) {
                lastx = curx;
                lasty = cury;
                continue;
              }
              if ( aX < leftx ) {
                hits++;
                lastx = curx;
                lasty = cury;
                continue;
              }
              test1 = aX - curx;
              test2 = aY - cury;
            }
            else {
              if ( aY < lasty || aY >= cury ) {
                lastx = curx;
                lasty = cury;
                continue;
              }
              if ( aX < leftx ) {
                hits++;
                lastx = curx;
                lasty = cury;
                continue;
              }
              test1 = aX - lastx;
              test2 = aY - lasty;
            }
            // If the ray is not an edge or a corner at its end point; check if the ray crosses the current segment.
            if ( test1 < ( test2 / ( lasty - cury ) * ( lastx - curx ) ) ) {
              hits++;
            }
            lastx = curx;
            lasty = cury;
          }
        }
      }
      // An odd number of crossings means the point is inside.
      return ( ( hits & 1 ) != 0 );
    }

    @Override
    public void invalidateBounds() {
      super.invalidateBounds();
    }

    protected void calculateBounds() {
      EdgePointList pointList = (EdgePointList) get2DEditablePointList();

      for ( int i = 0; i < pointList.getEdgeCount(); i++ ) {
        // The first edge's bounds are copied so the union does not change that edge's own bounds.
        // With no edges, fBounds is left unchanged.
        if ( i == 0 ) {
          fBounds = pointList.getEdge( i ).getBounds().cloneAs2DEditableBounds();
        }
        else {
          fBounds.setTo2DUnion( pointList.getEdge( i ).getBounds() );
        }
      }
    }
  }
}
