/*
 * Builds text-label shapes that show what the overlay computed for two shapes. combine loads both
 * shapes into edge lists tagged 0 and 1, runs EdgeCounter.runOverlay, and then labels one of the
 * lists. It labels either each vertex with its coverage and bundle size, or each segment with its
 * six relation flags, its direction and a partner mark. The static label builders walk every chain
 * from its stored start until the chain ends or returns to that start.
 */
package com.luciad.internal.outline.merge;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.outline.merge.geom.GeoPredicates;
import com.luciad.internal.outline.merge.geom.GeomUtil;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TextShape;
import com.luciad.shape.shape2D.VertexList;

import java.util.ArrayList;

/**
 * Utility class to create CompositeShapes that represent the content of an EdgeList.
 */
public class OverlayLabeler {

  private GeoPredicates projection;
  private GeometryHelper finder;
  private static final double LABEL_SCALE = 0.1;
  private static final double MIN_LABEL_SIZE = 0.01;

  public OverlayLabeler(GeoPredicates helper) {
    projection = helper;
    finder = new GeometryHelper(helper);
  }

  /**
   * sideOne picks whose edges get labels (0 the first shape, 1 the second) and sideTwo picks
   * vertex labels (0) or segment labels (1); for example, sideOne 1 with sideTwo 0 labels the
   * second shape's vertices. Any value pair not matched below gets segment labels for the second
   * list.
   */
  public ILcdShape combine(ILcdShape one, ILcdShape two, int sideOne, int sideTwo) {

    EdgeList e0 = new EdgeList();
    EdgeList e1 = new EdgeList();

    BoundaryConverter.addGeometry(one, 0, projection, e0);
    BoundaryConverter.addGeometry(two, 1, projection, e1);

    // The labels read the relation flags, so the overlay must run before either label pass.
    EdgeCounter.runOverlay(finder, projection, e0, e1);

    if (sideOne == 0 && sideTwo == 0) {
      return toLabelShape(e0, e1);
    } else if (sideOne == 1 && sideTwo == 0) {
      return toLabelShape(e1, e0);
    } else if (sideOne == 0 && sideTwo == 1) {
      return toLabelShapeWithProjection(e0, e1);
    } else {
      return toLabelShapeWithProjection(e1, e0);
    }
  }

  private CompositeShape toLabelShape(EdgeList target, EdgeList source) {
    CompositeShape cs = new CompositeShape();
    ArrayList<ILcdShape> parts = new ArrayList<ILcdShape>();
    addVertexLabels(target, parts);
    cs.replaceShapes(parts.toArray(new ILcdShape[parts.size()]));
    return cs;
  }

  private CompositeShape toLabelShapeWithProjection(EdgeList target, EdgeList source) {
    CompositeShape cs = new CompositeShape();
    ArrayList<ILcdShape> parts = new ArrayList<ILcdShape>();
    addSideLabels(target, projection, parts);
    cs.replaceShapes(parts.toArray(new ILcdShape[parts.size()]));
    return cs;
  }

  public static void addSideLabels(EdgeList segments, GeoPredicates helper, ArrayList<ILcdShape> labels) {

    for (int i = 0; i < segments.size(); i++) {

      boolean first = true;
      Edge endPt = segments.get(i);

      // The first pass always enters; the walk then stops on a null next or on returning to the
      // chain's start, so a closed ring is visited once.
      while (endPt != null && (first == false || endPt != segments.get(i))) {
        first = false;

        // A chain-end node carries no segment; stepping to its null next ends the walk.
        if (endPt.getNext() == null) {
          endPt = endPt.getNext();
          continue;
        }

        // The label size is a tenth of the segment length, rescaled by local over global scale,
        // with a floor of MIN_LABEL_SIZE; for example, length 2 at a ratio of 1 gives 0.2, and so
        // a text height of 0.05.
        double xx = helper.distance(endPt.getPoint(), endPt.getNext().getPoint());
        xx *= (helper.getLocalScale(endPt.getPoint().getX(), endPt.getPoint().getY()) / helper.getScale());
        xx *= 0.1;
        if (xx < MIN_LABEL_SIZE) {
          xx = MIN_LABEL_SIZE;
        }

        // Interior, boundary and exterior letters for this shape, then a dot, then the same three
        // letters for the other shape.
        String label = EdgeCounter.locationLetter(endPt.getNeighborFlags().interior[endPt.getIndex()], true) +
                       EdgeCounter.locationLetter(endPt.getNeighborFlags().boundary[endPt.getIndex()], true) +
                       EdgeCounter.locationLetter(endPt.getNeighborFlags().exterior[endPt.getIndex()], true) +
                       "." + EdgeCounter.locationLetter(endPt.getNeighborFlags().interior[endPt.getOtherIndex()], true) +
                       EdgeCounter.locationLetter(endPt.getNeighborFlags().boundary[endPt.getOtherIndex()], true) +
                       EdgeCounter.locationLetter(endPt.getNeighborFlags().exterior[endPt.getOtherIndex()], true);

        // Coincident endpoints get no arrow; otherwise the arrow shows the dominant axis of
        // travel, so dx 3 with dy -5 gives v.
        if (!GeomUtil.samePoint(endPt.getPoint(), endPt.getNext().getPoint())) {
          double dx = endPt.getNext().getPoint().getX() - endPt.getPoint().getX();
          double dy = endPt.getNext().getPoint().getY() - endPt.getPoint().getY();

          if (Math.abs(dx) > Math.abs(dy)) {
            label = label + (dx > 0 ? ">" : "<");
          } else {
            label = label + (dy > 0 ? "^" : "v");
          }
        }

        if (endPt.getPartner() != null) {
          label = label + (endPt.isPartnerInside() ? '%' : '#');
        }

        ILcdPoint pt = helper.labelPosition(endPt.getPoint(), endPt.getNext().getPoint(), endPt.getRingId());
        double y = pt.getY();
        // Labels of edges with an inside partner move up by a quarter of the size.
        if (endPt.isPartnerInside()) {
          y += (xx / 4);
        }

        labels.add(makeLabel(label, pt.getX(), y, xx / 4));

        endPt = endPt.getNext();
      }
    }
  }

  public static void addVertexLabels(EdgeList segments, ArrayList<ILcdShape> labels) {
    for (int i = 0; i < segments.size(); i++) {

      boolean first = true;
      Edge endPt = segments.get(i);

      while (endPt != null && (first == false || endPt != segments.get(i))) {
        first = false;
        // The size comes from the shorter adjacent segment; an isolated point has neither, so it
        // falls to 0 and then to the minimum size.
        double xx = Double.MAX_VALUE;

        if (endPt.getNext() != null) {
          xx = TLcdCartesian.distance2D(endPt.getPoint(), endPt.getNext().getPoint());
        }

        if (endPt.getPrev() != null) {
          xx = Math.min(xx, TLcdCartesian.distance2D(endPt.getPoint(), endPt.getPrev().getPoint()));
        }

        if (xx == Double.MAX_VALUE) {
          xx = 0.0;
        }

        xx *= 0.1;
        if (xx < MIN_LABEL_SIZE) {
          xx = MIN_LABEL_SIZE;
        }

        // The coverage letter is followed, for a bundled point, by the bundle's count of
        // angle-sorted edges and is drawn at the bundle point, while a star marks the node's own
        // position.
        String label = EdgeCounter.locationLetter(endPt.isCovered(), false);
        if (endPt.getStarBundle() != null) {
          label += endPt.getStarBundle().edgeCount();
        }
        ILcdPoint pt = endPt.getStarBundle() == null ? endPt.getPoint() : endPt.getStarBundle().getPoint();

        labels.add(makeLabel(label, pt.getX(), pt.getY(), xx));

        pt = endPt.getPoint();
        if (endPt.getStarBundle() != null) {
          labels.add(makeLabel("*", pt.getX(), pt.getY(), xx));
        }

        endPt = endPt.getNext();
      }
    }
  }

  private static ILcdShape makeLabel(String text, double x, double y, double size) {
    TextShape label = new TextShape(text, x, y, size, size, 0, 0, 0.0);
    label.setHorizontalAlignment(1);
    label.setVerticalAlignment(1);
    return label;
  }

  private static GeodesicPolyline3 makeSegment(ILcdPoint p1, ILcdPoint p2) {
    return new GeodesicPolyline3(new VertexList(new ILcd2DEditablePoint[]{new GeodesicPoint(p1), new GeodesicPoint(p2)}, false));
  }

  private static GeodesicPolyline3 makeSegmentXY(double x1, double y1, double x2, double y2) {
    return new GeodesicPolyline3(new VertexList(new ILcd2DEditablePoint[]{new GeodesicPoint(x1, y1), new GeodesicPoint(x2, y2)}, false));
  }
}
