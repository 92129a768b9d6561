/*
 * Turns shapes into doubly linked chains of Edge nodes stored in an EdgeList, and turns such
 * chains back into shapes. addGeometry dispatches by shape type: lines become open or closed
 * chains, polygon rings become closed chains flagged by orientation, and points become unlinked
 * edges. toGeometry walks each listed edge and classifies it as a point, an open chain or a closed
 * ring. It splits chains where the label between neighbours changes, then rebuilds polylines,
 * polygons, grouped parts or a composite. The label on each link, set through linkNodes, carries
 * the interpolation used when the pieces are rebuilt.
 */
package com.luciad.internal.outline.merge;

import com.luciad.internal.outline.merge.support.GeoPredicates;
import com.luciad.internal.outline.merge.support.OrientationSolver;
import com.luciad.internal.shape.shape2D.ShapeGroup;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.MultiPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.SummaryWriter;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.Polygon2D;
import com.luciad.shape.shape2D.VertexList;

import java.util.ArrayList;

/**
 * This class converts between boundary representations and geometry representations.
 */
class BoundaryConverter {

    /**
     * Returns the first item in a chain of connected boundary objects.
     * The chain starts off with the starting point of the given arc.
     * The length of the chain depends upon the number of points in the arc.
     */
    public static Edge buildChain(LabelSet labelSet, int geometryIndex, boolean reverse, boolean isRing) {
        // result is the most recently linked edge, while first and last remember the two ends so
        // that the chain can be closed after the loop.
        Edge result = null, first = null, last = null;
        // Labels lag one point behind: the link from point i-1 to point i carries the label of
        // point i-1, because previousLabel is updated only after linkNodes. For three points
        // labelled x, y and z, the two links get x and y.
        String previousLabel = labelSet.getLabel(0);
        for (int i = 0; i < labelSet.getPointCount(); i++) {
            ILcdPoint point = labelSet.getPoint(i);
            Edge boundary = new Edge(geometryIndex, point);
            boundary.setBoundary(true);
            // Every chain edge gets the same flag triple (true, false, false), while polygon rings
            // set the second or the third flag according to their orientation.
            boundary.setFlags(true, false, false);
            if (i == 0) {
                first = boundary;
            }
            if (i == labelSet.getPointCount() - 1) {
                last = boundary;
            }
            boundary = linkNodes(previousLabel, result, boundary);
            result = boundary;
            previousLabel = labelSet.getLabel(i);
        }
        // The chain is closed only when reverse or isRing is set. Otherwise the first edge has no
        // prev and the last has no next, which toGeometry reads as an open chain.
        if (first != null && last != null && (reverse || isRing)) {
            // With reverse set, the loop closes from the second-to-last edge back to the first,
            // leaving the final edge outside the ring. addLineParts sets reverse when the first
            // and last points coincide, so the repeated end point is not linked in twice.
            if (reverse) {
                last = last.getPrev();
            }
            last.setNext(first);
            // Both closing links take the label of the final point.
            first.setPrevLabel(labelSet.getLabel(labelSet.getPointCount() - 1));
            first.setPrev(last);
            last.setNextLabel(labelSet.getLabel(labelSet.getPointCount() - 1));
        }
        return first;
    }

/*
 * Returns an arc that consists of the points present in an edge chain,
 * starting off with the given position. If isRing is set, a closing point
 * is added to the result arc.
 */
    public static MutablePointSequence2D toPolyline(
    Edge boundary,  boolean isRing, GeoPredicates converter) {

        // Collects points along next links starting at boundary. The first flag lets the loop
        // begin at boundary, and the loop stops when it comes back to boundary or reaches a null
        // next. For a ring A, B, C with isRing set, the result is A, B, C, A.
        ArrayList<MutablePoint2D> points = new ArrayList<>();
        boolean first = true;
        Edge current = boundary;
        while (current != null && (first || current != boundary)) {
            first = false;
            points.add(converter.toMutablePoint((current.getPoint())));
            current = current.getNext();
        }
        if (isRing && boundary != null) {
            points.add(converter.toMutablePoint(boundary.getPoint()));
        }
        MutablePoint2D[] array = points.toArray(new MutablePoint2D[points.size()]);
        return new VertexList(array, false);
    }

    /**
     * Given an edge chain, returns a SplitResult object that holds the
     * arc objects plus their interpolation types.
     */
    private static SplitResult splitByInterpolation(Edge position, GeoPredicates converter) {

        // Walks the chain once and cuts it into runs of equal labels. Each run becomes a labelled
        // Polygon2D in labelledShapes, and its raw points go into pointSequences at the same
        // index.
        SplitResult result = new SplitResult();
        boolean first = true;
        String retry = "";
        VertexList vertexList = new VertexList();
        int count = 0;
        Edge current = position;
        while (current != null && (first || current != position)) {
            MutablePoint2D mutablePoint = converter.toMutablePoint(current.getPoint());
            vertexList.insert2DPoint(count, mutablePoint);

            // A point's label is the label of its outgoing link. At the end of an open chain it
            // falls back to the incoming label, and to an empty string when neither exists.
            String nextLabel = current.getNextLabel();
            if (nextLabel == null) {
                nextLabel = current.getPrevLabel();
            }
            if (nextLabel == null) {
                nextLabel = "";
            }

            // A cut happens when the label differs from the previous point's label, never on the
            // first point, and only when the converter has labels; otherwise the whole chain is
            // one run. The current point closes the old run and also opens the new one, so
            // neighbouring runs share it. Example: points P0 to P3 labelled a, a, b, b give run a
            // with P0, P1, P2 and run b with P2, P3.
            if (!retry.equals(nextLabel) && !first && converter.hasLabels()) {
                Polygon2D shape = converter.newPolygon(retry);
                for (int j = 0; j < vertexList.getPointCount(); j++) {
                    ILcdPoint point = vertexList.getPoint(j);
                    shape.insert2DPoint(j, point.getX(), point.getY());
                }
                result.labelledShapes.add((ILcdCurve) shape);
                result.pointSequences.add(vertexList);
                vertexList = new VertexList();
                // count restarts at 0 and is incremented to 1 below, which matches the single
                // point just put into the new list.
                count = 0;
                vertexList.insert2DPoint(count, mutablePoint);
            }
            first = false;
            retry = nextLabel;
            current = current.getNext();
            count++;
        }
        // Flushes the last run, which holds at least one point whenever the chain was non-empty.
        if (vertexList.getPointCount() > 0) {
            Polygon2D shape = converter.newPolygon(retry);
            for (int j = 0; j < vertexList.getPointCount(); j++) {
                ILcdPoint point = vertexList.getPoint(j);
                shape.insert2DPoint(j, point.getX(), point.getY());
            }
            result.labelledShapes.add((ILcdCurve) shape);
            result.pointSequences.add(vertexList);
        }
        return result;
    }

    private static void addLineParts(
      Ellipse2D2 parent, int geometryIndex, GeoPredicates predicates, EdgeList edges) {

        ILcdPointList parent_ = parent;

        // Coincident end points make buildChain link the chain into a loop that skips the repeated
        // last point. isRing is always false here.
        boolean flag = predicates.samePoint(parent_.getPoint(0), parent_.getPoint(parent_.getPointCount() - 1));
        // Inputs that are not curves are labelled "geodesic".
        String string = parent instanceof ILcdCurve
          ? ((ILcdCurve) parent).getInterpolation()
          : "geodesic";
        Edge current = buildChain(new LabelSet((MutablePointSequence2D)parent_, string), geometryIndex, flag, false);
        if (current != null) {
          edges.add((current));
        }
    }

    private static void addPoints(
      MultiPoint parent, int geometryIndex, GeoPredicates predicates, EdgeList edges) {

        int index = geometryIndex;
        for (int i = 0; i < parent.getPointCount(); i++) {
          ILcdPoint position = parent.getPoint(i);
            // Each point becomes an edge with no links, which toGeometry turns back into a single
            // point.
            edges.add(new Edge(index, predicates.toMutablePoint(position)));
        }
    }

    private static Edge buildPolygonRing(
      ILcdPolygon polygon, GeoPredicates predicates, int geometryIndex, boolean plusOrientation) {

        ILcdPointList polygon_ = polygon;
        // Rings with fewer than three points produce no edges, and callers skip the null result.
        if (polygon_.getPointCount() < 3) {
            return null;
        }

        String interpolation = ((ILcdCurve) polygon).getInterpolation();
        Edge result = null, first = null, last = null;
        for (int i = 0; i < polygon_.getPointCount(); i++) {
            ILcdPoint point = polygon_.getPoint(i);
            Edge boundary = new Edge(geometryIndex, point);
            boundary.setBoundary(true);
            // The orientation decides which of the last two flags is set: (true, true, false) for
            // plus orientation and (true, false, true) otherwise.
            if (plusOrientation) {
                boundary.setFlags(true, true, false);
            } else {
                boundary.setFlags(true, false, true);
            }
            if (i == 0) {
                first = boundary;
            }
            if (i == polygon_.getPointCount() - 1) {
                last = boundary;
            }

            // Every link in the ring, including the closing one, carries the polygon's
            // interpolation.
            boundary = linkNodes(interpolation, result, boundary);
            result = boundary;
        }
        if (first != null && last != null) {
            last.setNext(first);
            last.setNextLabel(interpolation);
            first.setPrev(last);
            first.setPrevLabel(interpolation);
        }
        return first;
    }

    private static Edge linkNodes(String nodesLabel, Edge result, Edge boundary)
    {
        if (result != null) {
            boundary.setPrev(result);
            boundary.setPrevLabel(nodesLabel);
            result.setNext(boundary);
            result.setNextLabel(nodesLabel);
        }
        return boundary;
    }

/*
 * This function returns an indicator as to which polygon rings have
 * to be taken in reverse order.
 */
    private static void computeOrientations(ILcdComplexPolygon multiPolygon, ArrayList<Boolean> references, GeoPredicates converter) {

        ArrayList<Integer> sides = new ArrayList<>();
        references.clear();
        // Seeds one false entry per ring so that OrientationSolver.compute can fill the list by
        // ring index; addMultiPolygon then reads entry i for ring i.
        for (int i = 0; i < multiPolygon.getPolygonCount(); i++) {
            references.add(false);
            sides.add(0);
        }
        new OrientationSolver(multiPolygon, converter.getOrientationPredicate()).compute(references);
    }

    private static void addPolygon(
      ILcdPolygon polygon, int geometryIndex, GeoPredicates predicates, EdgeList edges) {

        edges.startShape(polygon);
        // Defaults to plus orientation. Polygons with more than one point keep plus orientation
        // only when getOrientation returns 1.
        int plusOrientation = 1;
        if (polygon.getPointCount() > 1) {
            plusOrientation = polygon.getOrientation() == 1 ? 1 : 0;
        }
        Edge current = buildPolygonRing(polygon, predicates, geometryIndex, plusOrientation != 0);
        if (current != null) {
            edges.add((current));
        }
    }

    private static void addMultiPolygon(
      ILcdComplexPolygon multiPolygon, int geometryIndex, GeoPredicates predicates, EdgeList edges) {

        edges.startShape(multiPolygon);

        ArrayList<Boolean> reverseFlags = new ArrayList<>();
        computeOrientations(multiPolygon, reverseFlags, predicates);
        for (int i = 0; i < multiPolygon.getPolygonCount(); i++) {
            boolean isReverse = reverseFlags.get(i);
            // The solver's reversal mark flips the ring's own orientation. Orientation 1 with
            // isReverse true gives false, and any other orientation with isReverse true gives
            // true.
            boolean plusOrientation = multiPolygon.getPolygon(i).getOrientation() == 1 != isReverse;
            Edge current = buildPolygonRing(multiPolygon.getPolygon(i), predicates, geometryIndex, plusOrientation);
            if (current != null) {
                edges.add((current));
            }
        }
    }

    /**
     * Inserts a shape (which is not decomposed in its parts) into the given list of edges.
     * Boundary orientation is computed using the provided predicates.
     */
    public static void addGeometry(ILcdShape geometry, int geometryIndex, GeoPredicates predicates, EdgeList edges) {
        // Ellipse2D2 is tested first, so a shape that implements several of these types is handled
        // as a line. Shapes of none of these types add nothing.
        if (geometry instanceof Ellipse2D2) {
            addLineParts((Ellipse2D2)geometry, geometryIndex, predicates, edges);
        } else if (geometry instanceof ILcdPolygon) {
            addPolygon(((ILcdPolygon)geometry), geometryIndex, predicates, edges);
        } else if (geometry instanceof ILcdComplexPolygon) {
            addMultiPolygon(((ILcdComplexPolygon)geometry), geometryIndex, predicates, edges);
        } else if (geometry instanceof ILcdPoint) {
            edges.add(new Edge(geometryIndex, predicates.toMutablePoint(((ILcdPoint) geometry))));
        } else if (geometry instanceof MultiPoint) {
            addPoints((MultiPoint)geometry, geometryIndex, predicates, edges);
        }
    }

    /**
     * Converts a boundary representation to a geometry representation,
     * which may consist of multiple parts.
     */
    public static ILcdShape toGeometry(EdgeList edges, GeoPredicates predicates) {
        ArrayList<ILcdShape> geometries = new ArrayList<>();
        ArrayList<ILcdShape> filledGeometries = new ArrayList<>();
        // Each listed edge is treated as the entry to one piece. An edge with no prev and no next
        // is a point, no prev but a next is an open chain, and a prev means a closed ring, filled
        // or not.
        for (int i = 0; i < edges.size(); i++) {
            Edge current = edges.get(i);
            if (current.getPrev() == null) {
                if (current.getNext() == null) {
                    geometries.add(predicates.toMutablePoint(current.getPoint()));
                } else {
                    addRingParts(current, predicates, geometries);
                }
            } else if (current.isFilled()) {
                SplitResult splitResult = splitByInterpolation(current, predicates);
                ArrayList<ILcdCurve> partsList = splitResult.labelledShapes;
                // A single run forms a polygon only when it has more than two points; smaller
                // filled runs are dropped.
                if (partsList.size() == 1) {
                    if (splitResult.pointSequences.get(0).getPointCount() > 2) {
                        ILcdShape polygon = predicates.buildShape(splitResult.pointSequences.get(0), partsList.get(0).getInterpolation());
                        filledGeometries.add(polygon);
                    }
                } else if (partsList.size() > 0) {
                    // Runs that share one interpolation are joined into a single sequence. Mixed
                    // runs are passed to buildShape as separate curves with the filled flag set to
                    // true.
                    if (haveSameInterpolation(partsList)) {
                        ILcdShape polygon = predicates.buildShape(concatenate(splitResult.pointSequences),
                                                               partsList.get(0).getInterpolation());
                        filledGeometries.add(polygon);
                    } else {
                        filledGeometries.add(predicates.buildShape(partsList, true));
                    }
                }
            } else {
                SplitResult splitResult = splitByInterpolation(current, predicates);
                ArrayList<ILcdCurve> parts = splitResult.labelledShapes;
                if (parts.size() == 1) {
                    addInterpolatedPart(predicates, parts, splitResult.pointSequences.get(0), geometries);
                } else if (parts.size() > 0) {
                    if (haveSameInterpolation(parts)) {
                        addInterpolatedPart(predicates, parts, concatenate(splitResult.pointSequences), geometries);
                    } else if (countPoints(splitResult) > 2) {
                        geometries.add(predicates.buildShape(parts, false));
                    }
                }
            }
        }
        // Several filled results are merged into one SummaryWriter only when every one of them is
        // an ILcdPolygon. If any is not, they are all added individually.
        if (filledGeometries.size() > 1) {
            if (filledGeometries.stream().map(Object::getClass).anyMatch(c -> !ILcdPolygon.class.isAssignableFrom(c))) {
                geometries.addAll(filledGeometries);
            } else {
                SummaryWriter summaryWriter = new SummaryWriter();
                summaryWriter.setShapes(filledGeometries.toArray(new ILcdPolygon[filledGeometries.size()]));
                geometries.add(summaryWriter);
            }
        } else if (filledGeometries.size() == 1) {
            geometries.add(filledGeometries.get(0));
        }

        // A single geometry is returned as is. Zero or several are wrapped in a CompositeShape, so
        // an empty list yields an empty composite.
        if (geometries.size() == 1) {
            return geometries.get(0);
        }
        CompositeShape result = new CompositeShape();
        result.replaceShapes(geometries.toArray(new ILcdShape[geometries.size()]));
        return result;
    }

    private static void addInterpolatedPart(GeoPredicates predicates, ArrayList<ILcdCurve> parts, MutablePointSequence2D points, ArrayList<ILcdShape> geometries) {
        // The polyline takes the interpolation of the first run; callers rely on this only when
        // there is one run or when all runs agree.
        Polygon2D poly = predicates.newPolygon(parts.get(0).getInterpolation());
        for (int j = 0; j < points.getPointCount(); j++) {
            ILcdPoint position = points.getPoint(j);
            poly.insert2DPoint(j, position.getX(), position.getY());
        }
        geometries.add(poly);
    }

    private static MutablePointSequence2D concatenate(ArrayList<MutablePointSequence2D> pointSequences)
    {
        // Adjacent runs share their junction point, so each junction appears in two sequences.
        // Every point goes through EdgeCounter.addPoint, which decides how it is appended.
        VertexList resultSequence = new VertexList();
        for (int i = 0; i < pointSequences.size(); i++) {
            MutablePointSequence2D sequence = pointSequences.get(i);
            for (int j = 0; j < sequence.getPointCount(); j++) {
                EdgeCounter.addPoint(sequence.getPoint(j), resultSequence);
            }
        }
        return resultSequence;
    }

    public static boolean haveSameInterpolation(ArrayList<ILcdCurve> shapes) {
        // An empty list counts as uniform.
        if (shapes.size() == 0) return true;
        String interpolation = shapes.get(0).getInterpolation();
        for (ILcdCurve shape : shapes) {
            if (!shape.getInterpolation().equals(interpolation)) {
                return false;
            }
        }
        return true;
    }

    private static int countPoints(SplitResult split) {
        // Sums the sequence sizes, so runs P0, P1, P2 and P2, P3 give 5.
        int result = 0;
        for (int i = 0; i < split.pointSequences.size(); i++) {
            result += split.pointSequences.get(i).getPointCount();
        }
        return result;
    }

  private static void addRingParts(Edge start, GeoPredicates converter, ArrayList<ILcdShape> geometries) {
    // Builds polylines for an open chain, cutting wherever the link label changes, in the same way
    // as splitByInterpolation but emitting the pieces directly. The start point opens the first
    // piece, labelled with the start's outgoing label.
    String currentLabel = start.getNextLabel();
    ShapeGroup shapeGroup = null;
    Edge current = start.getNext();
    Polygon2D shape = converter.newPolygon(currentLabel);
    shape.insert2DPoint(0, start.getPoint().getX(), start.getPoint().getY());
    int pointIndex = 1;
    Polygon2D subShape = null;
    while (current != null) {
      String nextLabel = current.getNextLabel();
      shape.insert2DPoint(pointIndex, current.getPoint().getX(), current.getPoint().getY());
      // The final edge has no next label, so its incoming label is used and no cut happens there.
      if (nextLabel == null) {
        nextLabel = current.getPrevLabel();
      }
      // On a label change, the current point ends the copied piece and starts the next one.
      // Example: A, B, C, D with outgoing labels a, a, b gives a group part a with A, B, C and a
      // trailing piece b with C, D.
      if (!nextLabel.equals(currentLabel)) {
        if (shapeGroup == null) {
          shapeGroup = new ShapeGroup();
          // The group is added once, when it is created; later parts are added to it.
          geometries.add(shapeGroup);
        }
        subShape = converter.newPolygon(currentLabel);
        for (int j = 0; j < shape.getPointCount(); j++) {
          ILcdPoint position = shape.getPoint(j);
          subShape.insert2DPoint(j, position.getX(), position.getY());
        }
        shape = converter.newPolygon(nextLabel);
        shape.insert2DPoint(0, current.getPoint().getX(), current.getPoint().getY());
        // pointIndex is reset to 0 and then incremented below, so the next point lands at index 1.
        pointIndex = 0;
        currentLabel = nextLabel;
        shapeGroup.addPart(subShape);
      }
      current = current.getNext();
      ++pointIndex;
    }
    // The last piece goes into geometries on its own rather than into the group. It always holds
    // at least the point that started it.
    if (shape.getPointCount() > 0) {
      geometries.add(shape);
    }

  }
}
