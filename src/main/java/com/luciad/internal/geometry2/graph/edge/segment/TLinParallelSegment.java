package com.luciad.internal.geometry2.graph.edge.segment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.util.topology.ALinAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Segment implementation for segments between two points with the same latitude.
 */
public class TLinParallelSegment extends ALinSegment {

  private TLinParallelSegmentShape shape;
  private TLcdLonLatBounds bounds;
  private TLinCoordinate[] fCoordinates;
  private ILcdEllipsoid fEllipsoid;
  private ALinAdvancedBinaryTopologyUtil topologyUtil;

  /**
   * Constructs a new segment with the provided westCoordinate as start and eastCoordinate as end point. The path
   * "eastwards" is used.
   *
   * @param aWestCoordinate the start coordinate
   * @param aEastCoordinate the end coordinate
   * @param aEllipsoid      the ellipsoid in which this segment is defined
   * @param aTopologyUtil   a topology util
   */
  public TLinParallelSegment(TLinCoordinate aWestCoordinate, TLinCoordinate aEastCoordinate, ILcdEllipsoid aEllipsoid, ALinAdvancedBinaryTopologyUtil aTopologyUtil) {
    // deltaLon keeps its sign for the shape; a negative value means the eastward path crosses the
    // antimeridian, e.g. west 170, east -170 gives -340 here and 20 after adding 360.
    double deltaLon = aEastCoordinate.fPoint.getX() - aWestCoordinate.fPoint.getX();
    shape = new TLinParallelSegmentShape(aWestCoordinate.fPoint, deltaLon);
    if (deltaLon < 0.) {
      deltaLon += 360.;
    }
    // Bounds always have a non-negative width, so the eastward span from the west point is width
    // degrees wide.
    bounds = new TLcdLonLatBounds(aWestCoordinate.fPoint, deltaLon, 0.);
    fCoordinates = new TLinCoordinate[]{aWestCoordinate, aEastCoordinate};
    fEllipsoid = aEllipsoid;
    topologyUtil = aTopologyUtil;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public ILcdBounds[] getSubSegmentBounds() {
    return new ILcdBounds[]{bounds};
  }

  public ILcdBounds getSubSegmentBounds(int aSubSegmentIndex) {
    return bounds;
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

  public ILcdShape getSubSegment(int aSubSegmentIndex) {
    return shape;
  }

  public boolean pointFarFromSegment(ILcdPoint aPoint) {
    double latParallel = fCoordinates[0].fPoint.getY();
    double lonParallel1 = shape.getWestPoint().getX();
    // Computed from the normalized width so lonParallel2 is never below lonParallel1, even across
    // the antimeridian.
    double lonParallel2 = shape.getWestPoint().getX() + bounds.getWidth();
    ILcdPoint closestPoint = closestPointOnParallel(latParallel, lonParallel1, lonParallel2, aPoint);
    return fEllipsoid.rhumblineDistance(aPoint, closestPoint) > topologyUtil.getTolerance();
  }

  public boolean pointFarFromSubSegment(ILcdPoint aPoint, int aSubSegmentIndex) {
    return pointFarFromSegment(aPoint);
  }

  // Returns the point on the parallel between aLon1 and aLon2 that is closest in longitude to aPoint
  private ILcdPoint closestPointOnParallel(double aLat, double aLon1, double aLon2, ILcdPoint aPoint) {
    // Shifts the longitude by whole turns until it is at least aLon1, so the comparison against
    // aLon2 works for a span that wraps around.
    double x = aPoint.getX();
    while (x < aLon1) {
      x += 360.;
    }
    if (x < aLon2) {
      return new TLcdLonLatPoint(x, aLat);
    } else {
      // Outside the span, the gap past aLon2 is compared with the gap back to aLon1 around the
      // circle, which totals 360 minus the span; e.g. span 0..20 and x 200: 2*180 = 360 is not
      // below 340, so aLon1 is nearer.
      if (2. * (x - aLon2) < 360. - (aLon2 - aLon1)) {
        return new TLcdLonLatPoint(aLon2, aLat);
      } else {
        return new TLcdLonLatPoint(aLon1, aLat);
      }
    }
  }

  public String getSegmentType() {
    return "parallel";
  }

}
