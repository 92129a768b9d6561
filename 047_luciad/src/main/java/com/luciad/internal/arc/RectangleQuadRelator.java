/*
 * Relates a rectangle (first operand) to an arc band (second operand), whose outline is taken as
 * two straight edges, between band corners 0 and 1 and between 2 and 3, plus two arcs at the
 * minimum and maximum radius. relateAndCollect tests these four pieces against the rectangle in
 * turn, the edges through PolygonRectangleRelation.hasEdgeIntersection and the arcs through an
 * EllipseArcRelator. relate builds its answers from corner containment tests combined with that
 * crossing test.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.VertexList;

class RectangleQuadRelator extends AbstractIntersector {
  // order in which the corners of the shape are checked
  private static final int[] cornerOrder = new int[]{
      1, 3, 2, 0
  };

  private EllipseArcRelator sweeper = new EllipseArcRelator();
  /**
   * Scratch point, overwritten by each corner lookup in relate.
   */
  private ILcd2DEditablePoint corner = new GeodesicPoint();

  /**
   * edgeA and edgeB are refilled with a pair of band corners before each hasEdgeIntersection call
   * on edges.
   */
  private GeodesicPoint edgeA = new GeodesicPoint();
  private GeodesicPoint edgeB = new GeodesicPoint();
  private VertexList edges = new VertexList(new ILcd2DEditablePoint[]{edgeA, edgeB}, false);

  public RectangleQuadRelator(Ellipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public RectangleQuadRelator(Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    this(aEllipsoid);

    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }


  /**
   * Verifies the relation between the specified operands.
   *
   * @param aO1    The first shape.
   * @param aO2    The other shape.
   * @param aRelation The type of relation to check for.
   *
   * @return a value indicating if the shapes comply with the relation type.
   */
  @Override
  public boolean relate(ILcdShape aO1, ILcdShape aO2, int aRelation) {
    if (!GeometryRelator.boundsInteract(aO1, aO2)) return false;

    ILcdBounds searchBounds = (ILcdBounds)aO1;
    double lX = searchBounds.getLocation().getX();
    double lY = searchBounds.getLocation().getY();
    double lW = searchBounds.getWidth();
    double lH = searchBounds.getHeight();
    ILcdArcBand checkShape = (ILcdArcBand)aO2;
    switch (aRelation) {
      // True if a band corner lies in the rectangle, else if a rectangle corner lies in the band,
      // else only if the outlines cross; band corners are tried in the order 1, 3, 2, 0.
      case 1: {
        for (int i = 0; i < cornerOrder.length; i++) {
          checkShape.corner2DEditablePointSFCT(cornerOrder[i], corner);
          if (searchBounds.contains2D(corner)) return true;
        }
        // check whether at least one corner of the rectangle lies in the shape
        boolean lInside = checkShape.contains2D(lX, lY) || checkShape.contains2D(lX + lW, lY);
        lInside = lInside || checkShape.contains2D(lX, lY + lH);
        lInside = lInside || checkShape.contains2D(lX + lW, lY + lH);
        return lInside || relateAndCollect(searchBounds, checkShape, null, true);
      }
      // True only if all four band corners lie in the rectangle and no piece of the band outline
      // crosses a rectangle edge.
      case 17:
        for (int i = 0; i < cornerOrder.length; i++) {
          checkShape.corner2DEditablePointSFCT(cornerOrder[i], corner);
          if (!searchBounds.contains2D(corner)) return false;
        }
        return !relateAndCollect(searchBounds, checkShape, null, true);
      // True only if all four rectangle corners lie in the band and the outlines do not cross; one
      // rectangle corner outside the band makes it false.
      case 33: {
        // false if *any* corner outside pie shape
        boolean lOutside = !checkShape.contains2D(lX, lY) || !checkShape.contains2D(lX + lW, lY);
        lOutside = lOutside || !checkShape.contains2D(lX, lY + lH);
        lOutside = lOutside || !checkShape.contains2D(lX + lW, lY + lH);
        return !lOutside && !relateAndCollect(searchBounds, checkShape, null, true);
      }
      case 65:
        return relateAndCollect(searchBounds, checkShape, null, true);
    }

    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape aO1, ILcdShape aO2, PointBuffer aPoints, boolean aBoolean) {
    if (!GeometryRelator.boundsInteract(aO1, aO2)) return false;

    ILcdBounds rectangle = (ILcdBounds)aO1;
    boolean hasIntersection;
    ILcdArcBand pieShape = (ILcdArcBand)aO2;

    // check the straight edges of the shape
    pieShape.corner2DEditablePointSFCT(0, edgeA);
    pieShape.corner2DEditablePointSFCT(1, edgeB);
    // First straight edge, from corners 0 and 1; with aBoolean set, a hit returns at once and the
    // remaining pieces are skipped.
    hasIntersection = PolygonRectangleRelation.hasEdgeIntersection(edges, rectangle, false, getEllipsoid(), getMaxStep(), getTolerance(), aBoolean, aPoints, false);
    if (hasIntersection && aBoolean) return true;

    pieShape.corner2DEditablePointSFCT(2, edgeA);
    pieShape.corner2DEditablePointSFCT(3, edgeB);
    boolean lRightHasIntersection = PolygonRectangleRelation.hasEdgeIntersection(edges, rectangle, false, getEllipsoid(), getMaxStep(), getTolerance(), aBoolean, aPoints, false);
    // After the second straight edge (corners 2 and 3) come the arcs, each passed equal radii and
    // rotation 0, so each is a circular arc with the band's start and arc angle, first at the
    // minimum radius and then at the maximum.
    if (lRightHasIntersection && aBoolean) return true;

    // check the arcs of the shape
    boolean leftHasIntersection = sweeper.intersects(pieShape.getCenter(), pieShape.getMinRadius(), pieShape.getMinRadius(), 0.0, pieShape.getStartAngle(), pieShape.getArcAngle(), rectangle, aPoints, aBoolean,
        getEllipsoid(), getMaxStep(), getTolerance());
    if (leftHasIntersection && aBoolean) return true;
    boolean lRightSideHasIntersection = sweeper.intersects(pieShape.getCenter(), pieShape.getMaxRadius(), pieShape.getMaxRadius(), 0.0, pieShape.getStartAngle(), pieShape.getArcAngle(), rectangle, aPoints,
        aBoolean, getEllipsoid(), getMaxStep(), getTolerance());
    // Without aBoolean, all four pieces are tested, so aPoints receives the crossings of each; the
    // result is true if any piece crossed.
    return hasIntersection || lRightHasIntersection || leftHasIntersection || lRightSideHasIntersection;
  }
}
