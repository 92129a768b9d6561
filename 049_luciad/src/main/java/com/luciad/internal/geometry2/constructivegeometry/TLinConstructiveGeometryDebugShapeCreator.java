/*
 * Builds text labels that show the internal segment graph of a two-shape constructive geometry
 * operation. operate turns both input shapes into CGShape segment lists and computes their
 * intersections. It then passes one of them, picked by index, to the point labeller or the segment
 * labeller. Each labeller walks every segment chain and adds one text shape per vertex or per
 * segment. The constructor's topology util is shared by the graph builder and the segment
 * labeller, so all of them work with the same tolerances.
 */
package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinTopologyUtilCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYText;

import java.util.ArrayList;

/**
 * Class that creates debug shapes visualizing the internal state of a constructive geometry operation.
 */
public class TLinConstructiveGeometryDebugShapeCreator {
  private ILinTopologyUtil topologyUtil;
  private TLinCGGraphBuilder graphBuilder;
  /**
   * Label height is this fraction of a measured distance. MIN_TEXT_SIZE sets a floor, so very
   * short or zero-length pieces still get a label that can be read.
   */
  private static final double TEXT_SIZE_RATIO = 0.1;
  private static final double MIN_TEXT_SIZE = 0.01;

  /**
   * Creates an object to create shapes to debug constructive geometry operations.
   *
   * @param aTopologyUtil               used topology util
   */
  public TLinConstructiveGeometryDebugShapeCreator(ILinTopologyUtil aTopologyUtil) {
    topologyUtil = aTopologyUtil;
    graphBuilder = new TLinCGGraphBuilder(aTopologyUtil);
  }

  /**
   * Does the debug operations. Returns an {@link TLcdShapeList} containing shapes to inspect operation.
   *
   * @param aShape0  first shape
   * @param aShape1  second shape
   * @param aShapeIndex specifies which shape that should be inspected (0 <= aShapeIndex <= 1)
   * @param aSegments specifies if you want to inspect the points or segments (aSegment == 0 for points, aSegment == 1 for segments)
   * @return result           result, showing segments have:<br/>
   *                          xyz.XYZ[&gt;&lt;^v][%#]<br/>
   *                          xyz are the flags for the segment's own shape, XYZ those for the other shape.<br/>
   *                          the arrow gives the direction of the segment.<br/>
   *                          if % : point marking open start. # point marking open end.
   */
  public ILcdShape operate(ILcdShape aShape0, ILcdShape aShape1, int aShapeIndex, int aSegments) {
    CGShape shape0 = new CGShape();
    CGShape shape1 = new CGShape();

    CGSegmentFactory.addShape(aShape0, 0, topologyUtil, shape0);
    CGSegmentFactory.addShape(aShape1, 1, topologyUtil, shape1);
    // Both shapes are always converted and intersected together, because intersections need both,
    // even though only one of them is labelled.
    CGVertexUtil.computeIntersections(graphBuilder, topologyUtil, shape0, shape1);
    // Any combination that misses the first three branches falls through to segment labels for
    // shape1. For example, index 2 with segments 0 gives the same result as index 1 with segments
    // 1.
    if (aShapeIndex == 0 && aSegments == 0) {
      return createPointDebugShapes(shape0, shape1);
    } else if (aShapeIndex == 1 && aSegments == 0) {
      return createPointDebugShapes(shape1, shape0);
    } else if (aShapeIndex == 0 && aSegments == 1) {
      return createSegmentDebugShapes(shape0, shape1);
    } else {
      return createSegmentDebugShapes(shape1, shape0);
    }
  }

  private TLcdShapeList createPointDebugShapes(CGShape aShape0, CGShape aShape1) {
    TLcdShapeList result = new TLcdShapeList();

    ArrayList<ILcdShape> shapes = new ArrayList<ILcdShape>();
    pointsToDebugShapeList(aShape0, shapes);
    result.setShape(shapes.toArray(new ILcdShape[shapes.size()]));

    return result;
  }

  private TLcdShapeList createSegmentDebugShapes(CGShape aShape0, CGShape aShape1) {
    TLcdShapeList result = new TLcdShapeList();

    ArrayList<ILcdShape> shapes = new ArrayList<ILcdShape>();
    segmentsToDebugShapeList(aShape0, topologyUtil, shapes);
    result.setShape(shapes.toArray(new ILcdShape[shapes.size()]));

    return result;
  }

  /**
   * Labels every segment of aShape and appends the labels to aShapesSFCT. Each index i is the
   * start of a chain, which is followed through getNext.
   */
  public static void segmentsToDebugShapeList(CGShape aShape, ILinTopologyUtil aTopologyUtil, ArrayList<ILcdShape> aShapesSFCT) {
    boolean initial;
    for (int i = 0; i < aShape.size(); i++) {
      initial = true;
      CGSegment segment = aShape.get(i);
      // The chain ends at null (open chain) or when it comes back to its start (closed ring). The
      // initial flag lets the loop enter at the start segment, which would otherwise stop it at
      // once.
      while (segment != null && (initial || segment != aShape.get(i))) {
        initial = false;
        if (segment.getNext() != null) {
          // add a text shape for the segment
          double dist = aTopologyUtil.distancePointPoint(segment.getPoint(), segment.getNext().getPoint());

          // scaled for pixel size, then scaled for good text size
          dist *= aTopologyUtil.getToleranceX(segment.getPoint().getX(), segment.getPoint().getY()) / aTopologyUtil.getToleranceEqualPoints();
          double size = dist * TEXT_SIZE_RATIO;
          if (size < MIN_TEXT_SIZE) {
            size = MIN_TEXT_SIZE;
          }

          // The first six characters are the interior, boundary and exterior flags for the
          // segment's own shape, then a dot, then the same three flags for the other shape.
          String s = CGVertexUtil.insideToString(segment.getResultFlags().interior[segment.getShapeIndex()], true) + CGVertexUtil.insideToString(segment.getResultFlags().boundary[segment.getShapeIndex()], true) + CGVertexUtil.insideToString(segment.getResultFlags().exterior[segment.getShapeIndex()], true) + "." + CGVertexUtil.insideToString(segment.getResultFlags().interior[segment.getOtherIndex()], true) + CGVertexUtil.insideToString(segment.getResultFlags().boundary[segment.getOtherIndex()], true)
              + CGVertexUtil.insideToString(segment.getResultFlags().exterior[segment.getOtherIndex()], true);

          // An arrow is added only for segments whose end points differ exactly. The larger of
          // |dx| and |dy| picks the axis. For example, dx = -3 and dy = 1 give "<". A tie picks
          // the vertical arrow.
          if (!TLinTopologyUtilCartesian.pointsEqualWithoutTolerance(segment.getPoint(), segment.getNext().getPoint())) {
            double dx = segment.getNext().getPoint().getX() - segment.getPoint().getX();
            double dy = segment.getNext().getPoint().getY() - segment.getPoint().getY();
            if (Math.abs(dx) > Math.abs(dy)) {
              s += ((dx > 0) ? ">" : "<");
            } else {
              s += ((dy > 0) ? "^" : "v");
            }
          }
          if (segment.getMarkPoint() != null) {
            s += (segment.isMarkAtStart() ? '%' : '#');
          }

          ILcdPoint pos = aTopologyUtil.getAveragePoint(segment.getPoint(), segment.getNext().getPoint());

          // The label is drawn size/4 high. Whenever isMarkAtStart is true, it is also raised by
          // that same amount, even if no mark point exists.
          double y = pos.getY() + (segment.isMarkAtStart() ? size / 4 : 0);
          double x = pos.getX();
          aShapesSFCT.add(createText(s, x, y, size / 4));
        }
        segment = segment.getNext();
      }
    }
  }

  /**
   * Labels every vertex of aShape and appends the labels to aShapesSFCT. It walks the chains the
   * same way as segmentsToDebugShapeList.
   */
  public static void pointsToDebugShapeList(CGShape aShape, ArrayList<ILcdShape> aShapesSFCT) {
    boolean initial;
    for (int i = 0; i < aShape.size(); i++) {
      initial = true;
      CGSegment vertex = aShape.get(i);
      while (vertex != null && (initial || vertex != aShape.get(i))) {
        initial = false;
        // The label size comes from the distance to the nearest neighbouring vertex. MAX_VALUE
        // marks the case with no neighbours, and it is reset to 0 below, so the minimum size
        // applies.
        double dist = Double.MAX_VALUE;

        if (vertex.getNext() != null) {
          dist = TLcdCartesian.distance2D(vertex.getPoint(), vertex.getNext().getPoint());
        }
        if (vertex.getPrevious() != null) {
          dist = Math.min(dist, TLcdCartesian.distance2D(vertex.getPoint(), vertex.getPrevious().getPoint()));
        }

        if (dist == Double.MAX_VALUE) {
          dist = 0;
        }

        double size = dist * TEXT_SIZE_RATIO;
        if (size < MIN_TEXT_SIZE) {
          size = MIN_TEXT_SIZE;
        }

        // The label is the vertex's inside flag. For a vertex in a bundle star, the star's
        // edge-end count is appended and the label sits at the star position. A "*" is then also
        // placed at the vertex's own point.
        String s = CGVertexUtil.flagToString(vertex.isInside(), false);
        if (vertex.getBundleStar() != null) {
          s += vertex.getBundleStar().getNumEdgeEnds();
        }

        ILcdPoint pos = vertex.getBundleStar() == null ? vertex.getPoint() : vertex.getBundleStar().getPoint();

        aShapesSFCT.add(createText(s, pos.getX(), pos.getY(), size));

        ILcdPoint pos2 = vertex.getPoint();
        if (vertex.getBundleStar() != null) { // starbundle connection?
          aShapesSFCT.add(createText("*", pos2.getX(), pos2.getY(), size));
        }

        vertex = vertex.getNext();
      }
    }
  }

  private static ILcdShape createText(String aText, double aX, double aY, double aSize) {
    TLcdXYText text = new TLcdXYText(aText, aX, aY, aSize, aSize, 0, 0, 0.0);
    text.setHorizontalAlignment(1);
    text.setVerticalAlignment(1);
    return text;
  }

  private static TLcdLonLatPolyline createPolyline(ILcdPoint aP0, ILcdPoint aP1) {
    return new TLcdLonLatPolyline(new TLcd2DEditablePointList(new ILcd2DEditablePoint[] { new TLcdLonLatPoint(aP0), new TLcdLonLatPoint(aP1) },
                                                              false));
  }

  private static TLcdLonLatPolyline createPolylineXY(double aX0, double aY0, double aX1, double aY1) {
    return new TLcdLonLatPolyline(new TLcd2DEditablePointList(new ILcd2DEditablePoint[] { new TLcdLonLatPoint(aX0, aY0), new TLcdLonLatPoint(aX1, aY1) },
                                                              false));
  }
}
