package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is responsible for calculating intersection, union, symmetric difference and difference operations
 * between two shapes.
 */
class ConstructiveSetOperations {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ConstructiveSetOperations.class.getName());

  /**
   * A point list that keeps an interpolation for each of its points.
   */
  static class PointList extends TLcd2DEditablePointList {
    ArrayList<String> interpolations = new ArrayList<>();
    String fixedInterpolation;

    public PointList() {
    }

    public PointList(ILcd2DEditablePointList aPointList, String aInterpolation) {
      super(aPointList, false);
      fixedInterpolation = aInterpolation;
    }

    public String getInterpolation(int aIndex) {
      // A fixed interpolation applies to every index, and in that case the list may be empty.
      if (fixedInterpolation != null) {
        return fixedInterpolation;
      }
      return interpolations.get(aIndex);
    }

    public void addPoint(ILcdPoint aPoint, String aInterpolation) {
      // The interpolation is recorded only when the point was really appended, which keeps the two
      // lists index-aligned.
      boolean appened = GeometryUtil.appendPoint(aPoint, this);
      if (appened) {
        interpolations.add(aInterpolation);
      }
    }
  }


  /**
   * Interface to add lines to a shape, given a particular segment and operation.
   */
  private static interface LineSegmentChooser {
    void addLines(Segment aSegment, Shape2 aShapeSFCT);
  }

  /**
   * Interface to choose the next segment for a particular operation.
   */
  private static interface AreaSegmentChooser {
    /**
     * Choose the edge end to continue with at the given bundle star.
     */
    TLinCGBundleStar.EdgeEnd chooseEdgeEnd(Segment aFrom, int aDir, TLinCGBundleStar aStar);

    /**
     * Choose a segment to start with for a particular shape.
     */
    Segment chooseSegment(Shape2 aShape);
  }

  /**
   * A default implementation for area segment choosing based on the
   * fact that all decisions are the same no matter where we're coming
   * from.
   */
  private static abstract class AbstractAreaChooser implements AreaSegmentChooser {
    private class SegmentIndex {
      SegmentIndex(int aIndex, Segment aSegment) {
        index = aIndex;
        currentSegment = aSegment;
      }

      /**
       * The index of the current segment loop inside the shape
       */
      int index;
      /**
       * The current segment in the loop indicated by index inside a shape
       */
      Segment currentSegment;
    }

    HashMap<Shape2, SegmentIndex> indexByShape = new HashMap<Shape2, SegmentIndex>();

    @Override
    public TLinCGBundleStar.EdgeEnd chooseEdgeEnd(Segment aFrom, int aDir, TLinCGBundleStar aStar) {
      // choose the first choosable edge end after the incoming one
      int i0 = aStar.indexOfEdgeEnd(aFrom, aDir);
      if (i0 < 0) {
        sLogger.debug("Warning: Edge not found in bundlestar");
        return null;
      }
      // Edge ends are scanned cyclically starting just after the incoming one, so the first
      // choosable end in star order is taken; the loop stops when it comes back to the incoming
      // index.
      for (int i = aStar.normalizeIndex(i0 + 1); i != i0; i = aStar.normalizeIndex(i + 1)) {
        TLinCGBundleStar.EdgeEnd ee = aStar.getEdgeEnd(i);
        Segment e = ee.getSegment();

        if (isChoosable(e)) {
          return ee;
        }
      }
      // shouldn't happen...
      sLogger.debug("Warning: Unknown Decision " + aFrom);
      // This falls back to any edge end whose segment and neighbour are both unused, ignoring the
      // operation rule, so the ring can still close.
      return chooseUnusedEdgeEnd(aFrom, aDir, aStar);
    }

    private TLinCGBundleStar.EdgeEnd chooseUnusedEdgeEnd(Segment aFrom, int aDir, TLinCGBundleStar aStar) {
      int i0 = aStar.indexOfEdgeEnd(aFrom, aDir);
      if (i0 < 0) {
        sLogger.debug("Warning: Edge not found in bundlestar");
        return null;
      }
      for (int i = aStar.normalizeIndex(i0 + 1); i != i0; i = aStar.normalizeIndex(i + 1)) {
        TLinCGBundleStar.EdgeEnd ee = aStar.getEdgeEnd(i);
        Segment e = ee.getSegment();
        if (e.isUsed() || (e.getNeighbour() != null && e.getNeighbour().isUsed())) {
          continue;
        } else {
          return ee;
        }
      }
      // shouldn't happen...
      sLogger.debug("Warning: Unknown Decision 2 " + aFrom);
      return null;
    }

    @Override
    public Segment chooseSegment(Shape2 aShape) {
      if (aShape.size() == 0) {
        return null;
      }
      // The position is kept per shape across calls, so each new search resumes where the last one
      // stopped instead of rescanning loops that are already exhausted.
      if (!indexByShape.containsKey(aShape)) {
        indexByShape.put(aShape, new SegmentIndex(0, null));
      }
      SegmentIndex index = indexByShape.get(aShape);
      for (int i = index.index; i < aShape.size(); i++) {
        index.index = i;
        boolean initial = true;
        if (index.currentSegment == null) {
          index.currentSegment = aShape.get(i);
        } else {
          // On a resumed call the segment returned last time is skipped, because the caller has
          // just marked it used or will do so.
          index.currentSegment = index.currentSegment.getNext();
          initial = false;
        }
        Segment segment = index.currentSegment;
        // go round the loop looking for segments with which new polygons can be defined
        while (segment != null && (initial || segment != aShape.get(i))) {
          initial = false;
          index.currentSegment = segment;
          if (isChoosable(segment)) {
            return segment;
          }
          segment = segment.getNext();
        }
        // Resetting the current segment makes the next loop index start at its head.
        index.currentSegment = null;
      }
      return null;
    }

    private boolean isChoosable(Segment aSegment) {
      // can't choose a segment that has been used.
      if (aSegment.isUsed() || !aSegment.isFilled()) {
        return false;
      }
      // can't choose a segment whose neighbour has been used
      if (aSegment.getNeighbour() == null || !aSegment.getNeighbour().isUsed()) {
        return matches(aSegment);
      }
      return false;
    }

    /**
     * Defines in a particular context if the given segment should be used.
     * @param aSegment the given segment
     * @return true if it matches
     */
    protected abstract boolean matches(Segment aSegment);
  }

  /**
   * Specialization for intersection area choosing.
   */
  private static class IntersectionAreaChooser extends AbstractAreaChooser {
    @Override
    protected boolean matches(Segment aSegment) {
      if (aSegment.getEdgeLocation().inside[aSegment.getOtherShapeIndex()]) {
        if (aSegment.getEdgeLocation().leftInside[aSegment.getOtherShapeIndex()] && aSegment.getEdgeLocation().leftInside[aSegment.getShapeIndex()]) {
          return true;
        } else {
          return aSegment.getEdgeLocation().rightInside[aSegment.getOtherShapeIndex()] && aSegment.getEdgeLocation().rightInside[aSegment.getShapeIndex()];
        }
      }
      return false;
    }

  }

  /**
   * Specialization for union area choosing.
   */
  private static class UnionAreaChooser extends AbstractAreaChooser {
    @Override
    protected boolean matches(Segment aSegment) {
      if (!aSegment.getEdgeLocation().inside[aSegment.getOtherShapeIndex()]) {
        return true;
      } else {
        if (aSegment.getEdgeLocation().leftInside[aSegment.getOtherShapeIndex()] && aSegment.getEdgeLocation().rightInside[aSegment.getOtherShapeIndex()]) {
          return false;
        }
        // On a shared edge, a side counts as boundary when it is inside exactly one of the two
        // shapes.
        if (aSegment.getEdgeLocation().leftInside[aSegment.getOtherShapeIndex()] != aSegment.getEdgeLocation().rightInside[aSegment.getShapeIndex()]) {
          return true;
        }
        return aSegment.getEdgeLocation().rightInside[aSegment.getOtherShapeIndex()] != aSegment.getEdgeLocation().leftInside[aSegment.getShapeIndex()];
      }
    }
  }

  /**
   * Specialization for difference area choosing.
   */
  private static class DifferenceAreaChooser extends AbstractAreaChooser {
    @Override
    protected boolean matches(Segment aSegment) {
      if (aSegment.isInsideOther()) {
        if (aSegment.isShared()) {
          // A shared edge belongs to the difference only when the other shape covers the opposite
          // side from this shape.
          return aSegment.getEdgeLocation().leftInside[aSegment.getOtherShapeIndex()] == aSegment.getEdgeLocation().rightInside[aSegment.getShapeIndex()];
        }
        // A segment of the second shape that lies inside the first becomes a hole boundary only
        // when it is enclosed.
        return aSegment.getShapeIndex() == 1 && aSegment.isEnclosed();
      } else {
        return aSegment.getShapeIndex() == 0;
      }
    }
  }

  /**
   * Specialization for symmetric difference area choosing.
   */
  private static class SymmetricDifferenceAreaChooser extends AbstractAreaChooser {

    @Override
    protected boolean matches(Segment aSegment) {
      return !aSegment.isShared();
    }
  }

  /**
   * Implements basic function for adding lines to a shape
   */
  private static abstract class AbstractLineChooser implements LineSegmentChooser {
    @Override
    public void addLines(Segment aSegment, Shape2 aShapeSFCT) {
      PointList pointList = new PointList();
      Segment segment = aSegment;
      // This rewinds to the first available segment of the run so that a line is emitted whole. It
      // stops before reaching aSegment again, so a fully available closed loop does not spin
      // forever.
      while (segment != null && isAvailable(segment)) {
        if (segment.getPrevious() != null && segment.getPrevious() != aSegment) {
          segment = segment.getPrevious();
        } else {
          break;
        }
      }
      Segment startSegment = segment;
      boolean initial = true;
      while (true) {
        if (segment != null && isAvailable(segment)) {
          pointList.addPoint(segment.getStartPoint(), segment.getInterpolation());
          segment.setUsed(true);
        } else {
          if (pointList.getPointCount() > 0) {
            // There still might be a final segment in the piece of line to add
            if (segment != null && pointList.getPointCount() > 0) {
              pointList.addPoint(segment.getStartPoint(), segment.getInterpolation());
            }
            // A single point is not a line and is dropped; points alone are produced by addPoints.
            if (pointList.getPointCount() != 1) {
              // Only add polygons bigger than 1 point
              boolean closed = pointList.getPoint(0) == pointList.getPoint(pointList.getPointCount() - 1);
              aShapeSFCT.add(SegmentBuilder.build(pointList, 0, closed, false));
            }
            if (pointList.getPointCount() > 0) {
              pointList = new PointList();
            }
          }
          if (segment == null) {
            break;
          }
          // Returning to the start of a closed run re-adds its first point so that the line ends
          // where it began.
          if (!initial && segment == startSegment) {
            pointList.addPoint(segment.getStartPoint(), segment.getInterpolation());
          }
        }
        if (!initial && segment == startSegment) {
          segment = null;
        }
        if (segment != null) {
          segment = segment.getNext();
        }
        initial = false;
      }
      // Normalization runs after every call, over everything added to the shape so far.
      ShapeOps.normalize(aShapeSFCT);

    }

    /**
     * Only consider unused line segments that have no used neighbor that match this chooser
     * @param aSegment the given segment
     * @return if it matches the requirements of the chooser
     */
    public boolean isAvailable(Segment aSegment) {
      if (aSegment.isUsed()) {
        return false;
      }
      if (aSegment.getNeighbour() != null) {
        if (aSegment.getNeighbour().isUsed()) {
          return false;
        }
      }
      return matches(aSegment);
    }

    /**
     * @param aSegment the segment to match with
     * @return if it matches for this chooser
     */
    abstract public boolean matches(Segment aSegment);
  }

  /**
   * Implements intersection specific rules for line creation
   */
  private static class IntersectionLineChooser extends AbstractLineChooser {
    @Override
    public boolean matches(Segment aSegment) {
      if (aSegment.isFilled()) {
        if (aSegment.getEdgeLocation().inside[aSegment.getOtherShapeIndex()]) {
          return aSegment.getEdgeLocation().leftInside[aSegment.getOtherShapeIndex()] == aSegment.getEdgeLocation().rightInside[aSegment.getShapeIndex()];
        } else {
          return false;
        }
      } else {
        return aSegment.getEdgeLocation().inside[aSegment.getOtherShapeIndex()];
      }
    }

  }

  /**
   * Implements union specific rules for line creation
   */
  private static class UnionLineChooser extends AbstractLineChooser {
    @Override
    public boolean matches(Segment aSegment) {
      if (aSegment.isFilled() || aSegment.isPoint()) {
        return false;
      }
      return !aSegment.getEdgeLocation().leftInside[aSegment.getOtherShapeIndex()] && !aSegment.getEdgeLocation().rightInside[aSegment.getOtherShapeIndex()];
    }

  }

  /**
   * Implements difference specific rules for line creation
   */
  private static class DifferenceLineChooser extends AbstractLineChooser {
    @Override
    public boolean matches(Segment aSegment) {
      if (aSegment.isFilled()) {
        return false;
      }
      return aSegment.getShapeIndex() == 0 && !aSegment.getEdgeLocation().inside[aSegment.getOtherShapeIndex()];
    }

  }

  /**
   * Implements symmetric difference specific rules for line creation
   */
  private static class SymmetricDifferenceLineChooser extends AbstractLineChooser {
    @Override
    public boolean matches(Segment aSegment) {
      if (aSegment.isFilled()) {
        return false;
      }

      return !aSegment.getEdgeLocation().inside[aSegment.getOtherShapeIndex()];
    }

  }

  /**
   * Does the actual calculation of the operation
   *
   * @param aShape0             shape A
   * @param aShape1             shape B
   * @param aAreaSegmentChooser the chooser for the area segments of the operation
   * @param aShapeSFCT          where to put the resulting shape
   */
  private void combineAreas(Shape2 aShape0, Shape2 aShape1, AreaSegmentChooser aAreaSegmentChooser,
                            Shape2 aShapeSFCT) {
    PointList pointList = new PointList();

    Segment segment = aAreaSegmentChooser.chooseSegment(aShape0);
    if (segment == null) {
      segment = aAreaSegmentChooser.chooseSegment(aShape1);
    }
    Segment startSegment = segment;
    int dir = 1;
    if (segment != null) {
      pointList.addPoint(segment.getStartPoint(), segment.getInterpolation());
      segment.setUsed(true);
      segment = segment.getNext();
    }

    int maxSize = GeometryUtil.getSegmentCount(aShape0) + GeometryUtil.getSegmentCount(aShape1);
    int n = 0;
    while (segment != null) {
      ILcdPoint pointToAdd = segment.getStartPoint();
      String interpolation = "";
      n++;
      // The counter caps the walk at twice the total segment count of both shapes; with 10 and 6
      // segments the 33rd step throws, so a chooser that keeps revisiting a bundle star cannot
      // loop forever.
      if (n > maxSize * 2) {
        throw new IllegalArgumentException("Infinite loop detected. Bailing out.");
      }
      if (segment.getBundleStar() != null) {
        // Going forward, the edge we arrived on is the previous segment; going backward it is the
        // current one. The star is asked with -dir because that edge end points back into this
        // vertex.
        Segment from = dir == 1 ? segment.getPrevious() : segment;
        TLinCGBundleStar star = segment.getBundleStar();
        TLinCGBundleStar.EdgeEnd chosen = aAreaSegmentChooser.chooseEdgeEnd(from, -dir, star);
        if (chosen == null) {
          sLogger.debug("Warning: No segment found where it should");
          // When no edge end can be chosen the partial ring is dropped rather than emitted
          // half-built, and the null segment closes this loop so that a new start is looked for.
          pointList = new PointList();
          segment = null;
        } else {
          interpolation = chosen.getSegment().getInterpolation();
          dir = chosen.getDir();
          segment = chosen.getSegment();
          // An edge end leaving backwards is stored on the segment that starts at the far vertex,
          // so stepping to its next gives the segment whose start point is the vertex the backward
          // walk continues from.
          if (dir == -1) {
            segment = segment.getNext();
          }
        }
      } else {
        interpolation = segment.getInterpolation();
      }
      pointList.addPoint(pointToAdd, interpolation);
      if (segment != null) {
        // The segment actually traversed in the current direction is marked used, which keeps it
        // out of later chooseSegment and chooseEdgeEnd calls.
        Segment s = segment.getSegmentInDirection(dir);
        if (s != null) {
          s.setUsed(true);
        }
        segment = dir == 1 ? segment.getNext() : segment.getPrevious();
      }
      // A loop closes when the walk runs out, returns to its start segment, or reaches the bundle
      // star it started from; the last case is needed because a walk entering a shared vertex from
      // another shape never meets the start segment itself.
      if (segment == null || segment == startSegment || (segment.getBundleStar() != null && segment.getBundleStar() == startSegment.getBundleStar())) {
        Segment e = SegmentBuilder.build(pointList, 0, false, true);
        pointList = new PointList();
        if (e != null) {
          e.setAreaFlags(true, true, true);
          aShapeSFCT.add(e);
        }
        segment = aAreaSegmentChooser.chooseSegment(aShape0);
        if (segment == null) {
          segment = aAreaSegmentChooser.chooseSegment(aShape1);
        }
        if (segment == null) {
          break;
        }
        startSegment = segment;
        // A start segment that is already used can only be picked through its unused previous
        // segment, so the walk runs backwards from it; if the previous one is also used, no
        // direction is left and the state is inconsistent.
        if (segment.isUsed()) {
          if (segment.getPrevious().isUsed()) {
            //should never happen.
            throw new IllegalArgumentException("Wrong unused point chosen");
          }
          dir = -1;
          pointList.addPoint(segment.getStartPoint(), segment.getInterpolation());
          segment = segment.getPrevious();
          segment.setUsed(true);
        } else {
          dir = 1;
          pointList.addPoint(segment.getStartPoint(), segment.getInterpolation());
          segment.setUsed(true);
          segment = segment.getNext();
        }
      }
    }
  }

  /**
   * Does the actual calculation of the operation
   *
   * @param aShape0             shape A
   * @param aShape1             shape B
   * @param aLineSegmentChooser the chooser for the line segments of the operation
   * @param aShapeSFCT          where to put the resulting shape
   */
  private void combineLines(Shape2 aShape0, Shape2 aShape1, LineSegmentChooser aLineSegmentChooser,
                            Shape2 aShapeSFCT) {
    for (int i = 0; i < aShape0.size(); i++) {
      aLineSegmentChooser.addLines(aShape0.get(i), aShapeSFCT);
    }
    for (int i = 0; i < aShape1.size(); i++) {
      aLineSegmentChooser.addLines(aShape1.get(i), aShapeSFCT);
    }
  }

  /**
   * Checks if a vertex has no used segment attached to it
   */
  boolean isDangling(Segment aVertex) {
    if (aVertex.getBundleStar() != null) {
      TLinCGBundleStar s = aVertex.getBundleStar();
      for (int i = 0; i < s.getNumEdges(); i++) {
        TLinCGBundleStar.EdgeEnd ee = s.getEdgeEnd(i);
        if (ee.getSegment().isUsed()) {
          return false;
        }
      }
      return true;
    } else {
      // A vertex without a bundle star is dangling when neither of its own segments has been used.
      return !aVertex.isUsed() && (aVertex.getPrevious() == null || !aVertex.getPrevious().isUsed());
    }
  }

  /**
   * Adds the unused vertices of the given loop of segments that lie inside the other shape.
   *
   * @param aList      the vertex to start from
   * @param aShapeSFCT the shape to add the resulting segments to 
   */
  private void addUnusedVertices(Segment aList, Shape2 aShapeSFCT) {
    boolean initial = true;
    Segment v = aList;
    while (v != null && (initial || v != aList)) {
      initial = false;
      boolean ok = !v.isUsed() && isDangling(v);
      if (ok) {
        if (v.getNeighbour() != null) {
          if (v.getNeighbour().isUsed()) {
            ok = false;
          }
        }
      }
      if (ok) {
        if (v.getVertexLocation().inside[v.getOtherShapeIndex()]) {
          // Only unused vertices inside the other shape survive an intersection as isolated
          // points.
          aShapeSFCT.add(new Segment(0, v.getStartPoint()));
        }
      }
      v = v.getNext();
    }
  }

  /**
   * Calls addUnusedVertices() for each segment loop of the first shape.
   *
   * @param aShape1    shape A
   * @param aShape2    shape B
   * @param aShapeSFCT the shape to add the new segment to
   */
  private void addUnusedShapeVertices(Shape2 aShape1, Shape2 aShape2, Shape2 aShapeSFCT) {
    for (int i = 0; i < aShape1.size(); i++) {
      addUnusedVertices(aShape1.get(i), aShapeSFCT);
    }
  }

  /**
   * Adds the given point to the resulting shape if it belongs to the result of the operation.
   *
   * @param aVertex    the vertex to consider
   * @param aShapeSFCT the shape to add the new segment to
   * @param aOperation the operation
   */
  private void addPointsForOperation(Segment aVertex, Shape2 aShapeSFCT, ELinCGSetOperation aOperation) {
    if (aVertex.isPoint() && !aVertex.isUsed()) {
      TLinCGBundleStar star = aVertex.getBundleStar();
      boolean higherDim = false;
      boolean otherPoint = false;
      boolean addPoint = false;
      if (star != null) {
        // Any edge at this location means the point lies on a line or area of the result.
        if (star.getNumEdges() > 0) {
          higherDim = true;
        }
        for (int i = 0; i < star.getNumPoints(); i++) {
          Segment e = star.getPoint(i);
          // Every coincident point is marked used, so a location shared by several points yields
          // at most one result point.
          e.setUsed(true);
          if (e.getShapeIndex() != aVertex.getShapeIndex()) {
            otherPoint = true;
          }
        }
      }
      boolean region = aVertex.isInOtherRegion();
      switch (aOperation) {
        case INTERSECTION:
          addPoint = region;
          break;
        case UNION:
          if (!region) {
            addPoint = true;
          } else {
            // A point covered by the other shape appears in the union only when it matches a point
            // of that shape and lies on no edge.
            addPoint = otherPoint && !higherDim;
          }
          break;
        case DIFFERENCE:
          addPoint = aVertex.getShapeIndex() == 0 && !region;
          break;
        case SYMMETRIC_DIFFERENCE:
          addPoint = !region;
          break;
      }
      if (addPoint) {
        aShapeSFCT.add(new Segment(0, aVertex.getStartPoint()));
      }
    }
  }

  /**
   * Checks for all points in the given shapes and then calls addPointsForOperation() for
   * each of them.
   *
   * @param aShape1    shape A
   * @param aShape2    shape B
   * @param aShapeSFCT the shape to add the points to
   */
  private void addPoints(Shape2 aShape1, Shape2 aShape2, Shape2 aShapeSFCT, ELinCGSetOperation aOperation) {
    if (aOperation == ELinCGSetOperation.INTERSECTION) {
      addUnusedShapeVertices(aShape1, aShape2, aShapeSFCT);
    }

    for (int i = 0; i < aShape1.size(); i++) {
      addPointsForOperation(aShape1.get(i), aShapeSFCT, aOperation);
    }
    for (int i = 0; i < aShape2.size(); i++) {
      addPointsForOperation(aShape2.get(i), aShapeSFCT, aOperation);
    }
  }

  /**
   * Performs a mathematical set operation.
   *
   * @param aOperation set operation
   * @param aShape0    shape A
   * @param aShape1    shape B
   */
  public Shape2 combine(Shape2 aShape0, Shape2 aShape1, ELinCGSetOperation aOperation) {
    Shape2 result = new Shape2();
    AreaSegmentChooser areaSegmentChooser;
    LineSegmentChooser lineSegmentChooser;
    switch (aOperation) {
      case INTERSECTION:
        areaSegmentChooser = new IntersectionAreaChooser();
        lineSegmentChooser = new IntersectionLineChooser();
        break;
      case UNION:
        areaSegmentChooser = new UnionAreaChooser();
        lineSegmentChooser = new UnionLineChooser();
        break;
      case DIFFERENCE:
        areaSegmentChooser = new DifferenceAreaChooser();
        lineSegmentChooser = new DifferenceLineChooser();
        break;
      case SYMMETRIC_DIFFERENCE:
        areaSegmentChooser = new SymmetricDifferenceAreaChooser();
        lineSegmentChooser = new SymmetricDifferenceLineChooser();
        break;
      default:
        throw new IllegalArgumentException("Unknown Operation " + aOperation);
    }
    // Areas are built before lines and points, because those later steps skip segments that were
    // marked used here.
    combineAreas(aShape0, aShape1, areaSegmentChooser, result);
    combineLines(aShape0, aShape1, lineSegmentChooser, result);
    addPoints(aShape0, aShape1, result, aOperation);
    return result;
  }
}
