package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * <p> Ellipsoidal topology for <code>ILcdBounds</code>-arc band pairs. The edges of lon/lat bounds
 * are rhumb lines (parallels and meridians); they are tested against the arc band with
 * {@link ArcBandLineTopologyUtil#intersectSegmentArcBand}. </p>
 */
class ArcBandTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Scratch points, so instances are not thread-safe.
   */
  private final ILcd2DEditablePoint[] tempArray = new ILcd2DEditablePoint[]{
      new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()
  };
  private final ILcd2DEditablePoint corner = new TLcdLonLatPoint();

  /**
   * Creates a topology for the given ellipsoid.
   *
   * @param aEllipsoid the ellipsoid to use.
   */
  public ArcBandTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public ArcBandTopology(ILcdEllipsoid aEllipsoid,
                         double aRelativeTolerance,
                         double aAbsoluteTolerance) {
    this(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdBounds bounds = (ILcdBounds) aS1;
    ILcdArcBand arcBand = (ILcdArcBand) aS2;

    switch (aRel) {
    case 1: { // interact: a corner of one shape inside the other, or crossing outlines
      return countArcBandCornersIn(bounds, arcBand) > 0 ||
             countBoundsCornersIn(arcBand, bounds) > 0 ||
             lineIntersectionSFCT(bounds, arcBand, null, true);
    }
    case 17: { // the bounds contain the arc band
      return countArcBandCornersIn(bounds, arcBand) == 4 &&
             !lineIntersectionSFCT(bounds, arcBand, null, true);
    }
    case 33: { // the arc band contains the bounds
      return countBoundsCornersIn(arcBand, bounds) == 4 &&
             !lineIntersectionSFCT(bounds, arcBand, null, true);
    }
    case 65: { // edges intersect
      return lineIntersectionSFCT(bounds, arcBand, null, true);
    }
    default: {
      return false;
    }
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdBounds bounds = (ILcdBounds) aS1;
    ILcdArcBand arcBand = (ILcdArcBand) aS2;
    double minLon = bounds.getLocation().getX();
    double minLat = bounds.getLocation().getY();
    double maxLon = minLon + bounds.getWidth();
    double maxLat = minLat + bounds.getHeight();
    // A rhumb line between two points of one parallel follows that parallel only over at most
    // 180 degrees of longitude, so each parallel edge is tested in two halves.
    double midLon = (minLon + maxLon) / 2;
    double[][] edges = new double[][]{
        {minLon, minLat, midLon, minLat}, {midLon, minLat, maxLon, minLat},
        {minLon, maxLat, midLon, maxLat}, {midLon, maxLat, maxLon, maxLat},
        {minLon, minLat, minLon, maxLat}, {maxLon, minLat, maxLon, maxLat}
    };
    boolean intersects = false;
    for (double[] edge : edges) {
      boolean edgeIntersects = ArcBandLineTopologyUtil.intersectSegmentArcBand(
          new TLcdLonLatPoint(edge[0], edge[1]), new TLcdLonLatPoint(edge[2], edge[3]), true, arcBand, getEllipsoid(),
          getRelativeTolerance(), getAbsoluteTolerance(), tempArray, aPointListSFCT, aIntersectionTestOnly);
      if (edgeIntersects && aIntersectionTestOnly) {
        return true;
      }
      intersects |= edgeIntersects;
    }
    return intersects;
  }

  private int countArcBandCornersIn(ILcdBounds aBounds, ILcdArcBand aArcBand) {
    int count = 0;
    for (int cornerIndex = ILcdArcBand.MIN_RADIUS_START_CORNER; cornerIndex <= ILcdArcBand.MAX_RADIUS_END_CORNER; cornerIndex++) {
      aArcBand.corner2DEditablePointSFCT(cornerIndex, corner);
      if (aBounds.contains2D(corner)) {
        count++;
      }
    }
    return count;
  }

  private int countBoundsCornersIn(ILcdArcBand aArcBand, ILcdBounds aBounds) {
    double minLon = aBounds.getLocation().getX();
    double minLat = aBounds.getLocation().getY();
    int count = 0;
    for (int i = 0; i < 4; i++) {
      corner.move2D(minLon + ((i & 1) == 0 ? 0 : aBounds.getWidth()), minLat + ((i & 2) == 0 ? 0 : aBounds.getHeight()));
      if (aArcBand.contains2D(corner)) {
        count++;
      }
    }
    return count;
  }
}
