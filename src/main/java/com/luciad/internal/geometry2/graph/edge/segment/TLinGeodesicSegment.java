/*
 * Represents one geodesic between two lon/lat coordinates on a given ellipsoid as a segment with a
 * single sub-segment. Bounds are computed once in the constructor and returned by every bounds
 * accessor. The far-from test finds the closest point on the geodesic and compares its distance
 * with the tolerance of the topology utility.
 */
package com.luciad.internal.geometry2.graph.edge.segment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.util.topology.ALinAdvancedBinaryTopologyUtil;
import com.luciad.internal.shape.TLinGeodesicBoundsUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;

public class TLinGeodesicSegment extends ALinSegment {

  private TLinCoordinate[] fCoordinates;
  ALinAdvancedBinaryTopologyUtil topologyUtil;
  private ILcdEllipsoid fEllipsoid;
  private ILcd2DEditableBounds fBounds;

  public TLinGeodesicSegment(TLinCoordinate[] aCoordinates, ILcdEllipsoid aEllipsoid, ALinAdvancedBinaryTopologyUtil aTopologyUtil) {
    fCoordinates = aCoordinates;
    topologyUtil = aTopologyUtil;
    fEllipsoid = aEllipsoid;

    // Starts from a box spanning both endpoints, then lets TLinGeodesicBoundsUtil extend it for
    // the curve between them; reads coordinates 0 and 1, so the array needs at least two entries.
    fBounds = new TLcdLonLatBounds(fCoordinates[0].fPoint);
    fBounds.setToIncludePoint2D(fCoordinates[1].fPoint);
    TLinGeodesicBoundsUtil.extendBounds(fCoordinates[0].fPoint, fCoordinates[1].fPoint, fEllipsoid, fBounds);
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * A new one-element array on each call, because the whole segment is its only sub-segment.
   */
  public ILcdBounds[] getSubSegmentBounds() {
    return new ILcdBounds[]{getBounds()};
  }

  public ILcdBounds getSubSegmentBounds(int aSubSegmentIndex) {
    return getBounds();
  }

  public TLinCoordinate[] getSubVertices() {
    return fCoordinates;
  }

  public TLinCoordinate getSubVertex(int aSubVertexIndex) {
    return fCoordinates[aSubVertexIndex];
  }

  public int getNrSubSegments() {
    return 1;
  }

  /**
   * Only index 0 is valid; the endpoints are cloned so editing the returned polyline leaves this
   * segment's coordinates untouched.
   */
  public ILcdShape getSubSegment(int aSubSegmentIndex) {
    return new TLcdLonLatPolyline(
            new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{
                    fCoordinates[aSubSegmentIndex].fPoint.cloneAs2DEditablePoint(),
                    fCoordinates[aSubSegmentIndex + 1].fPoint.cloneAs2DEditablePoint()
            }, false)
    );
  }

  public boolean pointFarFromSegment(ILcdPoint aPoint) {
    TLcdLonLatPoint aClosestPoint = new TLcdLonLatPoint();

    // The comparison is strict, so a point lying exactly one tolerance from the geodesic counts as
    // near.
    return TLcdEllipsoidUtil.closestPointOnGeodesic(fCoordinates[0].fPoint, fCoordinates[1].fPoint, aPoint, fEllipsoid, 1e-9, 1e-6, aClosestPoint) > topologyUtil.getTolerance();
  }

  /**
   * The index is ignored since the single sub-segment equals the whole segment.
   */
  public boolean pointFarFromSubSegment(ILcdPoint aPoint, int aSegmentIndex) {
    return pointFarFromSegment(aPoint);
  }

  public String getSegmentType() {
    return "geodesic"; //NON-NLS
  }
}
