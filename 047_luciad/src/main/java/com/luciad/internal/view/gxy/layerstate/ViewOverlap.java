package com.luciad.internal.view.gxy.layerstate;

import com.luciad.internal.f.intersect.ShapePairIntersector;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.view.graphics.GXYPlacement;

import java.awt.Point;

/**
 * Checks whether the areas shown by two paint contexts overlap in world coordinates.
 */
public class ViewOverlap {

  /**
   * Determines if two views overlap.
   */
  public static boolean overlaps(PaintContext2 aPaintContext1, PaintContext2 aPaintContext2) {

    // Each view's four pixel corners are mapped to world points through its own placement, so
    // rotation and non-square scaling are taken into account.
    GXYPlacement placement1 = new GXYPlacement(aPaintContext1.getCenterPoint(), aPaintContext1.getVisibleArea(), aPaintContext1.getScaleX(), aPaintContext1.getScaleY(), aPaintContext1.getRotation());
    GXYPlacement placement2 = new GXYPlacement(aPaintContext2.getCenterPoint(), aPaintContext2.getVisibleArea(), aPaintContext2.getScaleX(), aPaintContext2.getScaleY(), aPaintContext2.getRotation());

    Point point = new Point();

    ILcd2DEditablePoint[] points1 = new ILcd2DEditablePoint[4];
    point.setLocation(0, 0);
    points1[0] = new MutablePoint2D();
    placement1.transformPoint(point, points1[0]);
    point.setLocation(aPaintContext1.getWidth(), 0);
    points1[1] = new MutablePoint2D();
    placement1.transformPoint(point, points1[1]);
    point.setLocation(aPaintContext1.getWidth(), aPaintContext1.getHeight());
    points1[2] = new MutablePoint2D();
    placement1.transformPoint(point, points1[2]);
    point.setLocation(0, aPaintContext1.getHeight());
    points1[3] = new MutablePoint2D();
    placement1.transformPoint(point, points1[3]);


    ILcd2DEditablePoint[] points2 = new ILcd2DEditablePoint[4];
    point.setLocation(0, 0);
    points2[0] = new MutablePoint2D();
    placement2.transformPoint(point, points2[0]);
    point.setLocation(aPaintContext2.getWidth(), 0);
    points2[1] = new MutablePoint2D();
    placement2.transformPoint(point, points2[1]);
    point.setLocation(aPaintContext2.getWidth(), aPaintContext2.getHeight());
    points2[2] = new MutablePoint2D();
    placement2.transformPoint(point, points2[2]);
    point.setLocation(0, aPaintContext2.getHeight());
    points2[3] = new MutablePoint2D();
    placement2.transformPoint(point, points2[3]);

    VertexList vertexList1 = new VertexList(points1, false);
    VertexList vertexList2 = new VertexList(points2, false);

    Polygon2D2 polygon1 = new Polygon2D2(vertexList1);
    Polygon2D2 polygon2 = new Polygon2D2(vertexList2);

    ShapePairIntersector shapePairIntersector = new ShapePairIntersector();
    // Both quadrilaterals are tested as polygons, with the argument 1 passed to intersects.
    return shapePairIntersector.intersects(polygon1, polygon2, 1);
  }

}
