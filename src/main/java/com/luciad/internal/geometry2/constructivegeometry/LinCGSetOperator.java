package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.HashMap;

class LinCGSetOperator {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LinCGSetOperator.class.getName());

  /**
   * This computes the intersection of two areas.
   */
  private static class IntersectionAreaChooser extends AbstractAreaChooser {
    @Override
    protected boolean accepts(CGSegment aSegment) {
      // The segment must lie inside the other shape.
      if (aSegment.getResultFlags().boundary[aSegment.getOtherIndex()]) {
        // The same side of the segment must be inside both shapes.
        if (aSegment.getResultFlags().interior[aSegment.getOtherIndex()] && aSegment.getResultFlags().interior[aSegment.getShapeIndex()]) {
          return true;
        } else if (aSegment.getResultFlags().exterior[aSegment.getOtherIndex()] && aSegment.getResultFlags().exterior[aSegment.getShapeIndex()]) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * This computes the union of two areas.
   */
  private static class UnionAreaChooser extends AbstractAreaChooser {
    @Override
    protected boolean accepts(CGSegment aSegment) {
      if (!aSegment.getResultFlags().boundary[aSegment.getOtherIndex()]) {
        // Every segment not inside the other shape works
        return true;
      } else if (!aSegment.getResultFlags().interior[aSegment.getOtherIndex()] || !aSegment.getResultFlags().exterior[aSegment.getOtherIndex()]) {
        // For a boundary shared with the other shape, keep it only when the two shapes' interiors
        // lie on opposite sides; where both sides are inside the union the edge is interior.
        if (aSegment.getResultFlags().interior[aSegment.getOtherIndex()] != aSegment.getResultFlags().exterior[aSegment.getShapeIndex()]) {
          return true;
        } else if (aSegment.getResultFlags().exterior[aSegment.getOtherIndex()] != aSegment.getResultFlags().interior[aSegment.getShapeIndex()]) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * This computes the difference of two areas.
   */
  private static class DifferenceAreaChooser extends AbstractAreaChooser {
    @Override
    protected boolean accepts(CGSegment aSegment) {
      if (aSegment.isResultOnOther()) {
        if (aSegment.isOnBoundaryOther()) {
          // A shared edge stays in the difference only when the other shape's left inside flag
          // matches this shape's right one, i.e. the interiors are on opposite sides.
          if (aSegment.getResultFlags().interior[aSegment.getOtherIndex()] == aSegment.getResultFlags().exterior[aSegment.getShapeIndex()]) {
            return true;
          }
        } else if (aSegment.getShapeIndex() == 1 && aSegment
                                           .isFilledOnOther()) {
          return true;
        }
        // other segments in this area are not part of the result.
        return false;
      }
      // only the first shape can contribute to the difference.
      return aSegment.getShapeIndex() == 0;
    }
  }

  /**
   * This computes the symmetric difference of two areas.
   */
  private static class SymmetricDifferenceAreaChooser extends AbstractAreaChooser {
    @Override
    protected boolean accepts(CGSegment aSegment) {
      // Shared segments are not part of the symmetric difference.
      return !aSegment.isOnBoundaryOther();
    }
  }

  /**
   * Base class for choosing area segments in the result. Keeps a cursor per shape so that consecutive
   * searches resume where the previous one stopped.
   */
  private static abstract class AbstractAreaChooser implements AreaSegmentChooser {
    private class ShapeCursor {
      int fIndex;
      CGSegment segment;

      ShapeCursor(int aIndex, CGSegment aSegment) {
        this.fIndex = aIndex;
        this.segment = aSegment;
      }
    }

    HashMap<CGShape, ShapeCursor> cursors = new HashMap<CGShape, ShapeCursor>();

    protected abstract boolean accepts(CGSegment aSegment);

    @Override
    public TLinCGBundleStar.EdgeEnd findEdgeEnd(CGSegment aFrom, int aDir, TLinCGBundleStar aStar) {
      // Walk around the bundle star, starting after the incoming edge end, and take the first choosable edge.
      int i0 = aStar.indexOfEdgeEnd(aFrom, aDir);
      if (i0 < 0) {
        sLogger.debug("Warning: Edge not found in bundlestar");
        return null;
      }
      // Edge ends are ordered around the star; the scan wraps and stops before returning to the
      // incoming edge end, so it is never chosen again.
      for (int i = aStar.wrapIndex(i0 + 1); i != i0; i = aStar.wrapIndex(i + 1)) {
        TLinCGBundleStar.EdgeEnd ee = aStar.getEdgeEnd(i);
        CGSegment e = ee.getSegment();
        if (isChoosable(e)) {
          return ee;
        }
      }
      sLogger.debug("Warning: Unknown Decision " + aFrom);

      // If no edge passes the operation test, take any unused edge so that tracing can still
      // continue.
      return findUnusedEdgeEnd(aFrom, aDir, aStar);
    }

    private TLinCGBundleStar.EdgeEnd findUnusedEdgeEnd(CGSegment aFrom, int aDir, TLinCGBundleStar aStar) {
      // Fallback: take the first edge end whose segment and twin are both still unused.
      int i0 = aStar.indexOfEdgeEnd(aFrom, aDir);
      if (i0 < 0) {
        sLogger.debug("Warning: Edge not found in bundlestar");
        return null;
      }
      for (int i = aStar.wrapIndex(i0 + 1); i != i0; i = aStar.wrapIndex(i + 1)) {
        TLinCGBundleStar.EdgeEnd ee = aStar.getEdgeEnd(i);
        CGSegment e = ee.getSegment();
        // A segment counts as taken if it or its twin (the coincident segment of the other shape)
        // is used, so shared boundaries are emitted once.
        if (!e.isUsed() && (e.getTwin() == null || !e.getTwin().isUsed())) {
          return ee;
        }
      }
      sLogger.debug("Warning: Unknown Decision 2 " + aFrom);
      return null;
    }

    /**
     * Determines the next area segment to consider, resuming the search where the previous call
     * for the same shape stopped.
     *
     * @param aShape the candidate shape
     * @return the next segment chosen by the area chooser
     */
    @Override
    public CGSegment nextSegment(CGShape aShape) {
      // Empty shapes yield null at once. Otherwise the cursor remembers the part index and the
      // last segment looked at, so repeated calls do not rescan segments that were rejected or
      // consumed.
      if (aShape.size() == 0) {
        return null;
      }
      if (!cursors.containsKey(aShape)) {
        cursors.put(aShape, new ShapeCursor(0, null));
      }
      ShapeCursor index = cursors.get(aShape);
      for (int i = index.fIndex; i < aShape.size(); i++) {
        index.fIndex = i;
        boolean initial = true;
        if (index.segment == null) {
          index.segment = aShape.get(i);
        } else {
          index.segment = index.segment.getNext();
          initial = false;
        }
        // Parts are circular or open lists; the flag lets the first pass start on the part head,
        // and the walk stops on returning to the head or at a null next.
        for (CGSegment segment = index.segment; segment != null && (initial || segment != aShape.get(i)); segment = segment.getNext()) {
          initial=false;
          index.segment = segment;
          if (isChoosable(segment)) {
            return segment;
          }
        }
        // All segments of this part have been visited
        index.segment = null;
      }
      return null;
    }

    private boolean isChoosable(CGSegment aSegment) {
      // Only filled, unused segments whose twin is unused are passed to the operation-specific
      // test.
      if (!aSegment.isUsed() && aSegment.isFilled()) {
        // Skip segments whose twin is already part of the result.
        if (aSegment.getTwin() != null && aSegment.getTwin().isUsed()) {
          return false;
        }
        return accepts(aSegment);
      }
      return false;
    }
  }

  /**
   * This computes the intersection of two lines.
   */
  private static class IntersectionLineChooser extends AbstractLineChooser {
    @Override
    public boolean accepts(CGSegment aSegment) {
      if (aSegment.isFilled()) {
        if (aSegment.getResultFlags().boundary[aSegment.getOtherIndex()]) {
          // Filled segments contribute as lines only along a shared edge where the interiors face
          // opposite ways; open lines count whenever they lie inside the other shape.
          if (aSegment.getResultFlags().interior[aSegment.getOtherIndex()] == aSegment.getResultFlags().exterior[aSegment.getShapeIndex()]) {
            return true;
          }
        }
        return false;
      } else {
       return aSegment.getResultFlags().boundary[aSegment.getOtherIndex()];
      }
    }
  }

  /**
   * This computes the union of two lines.
   */
  private static class UnionLineChooser extends AbstractLineChooser {
    @Override
    public boolean accepts(CGSegment aSegment) {
        if (aSegment.isFilled() || aSegment.isPoint()) {
          return false;
        }
        // Lines lying on either side of an area of the other shape are covered by it and so are
        // dropped.
        return !aSegment.getResultFlags().interior[aSegment.getOtherIndex()] && !aSegment.getResultFlags().exterior[aSegment.getOtherIndex()];
    }
  }

  /**
   * This computes the symmetric difference of two lines.
   */
  private static class SymmetricDifferenceLineChooser extends AbstractLineChooser {
    @Override
    public boolean accepts(CGSegment aSegment) {
      if (aSegment.isFilled()) {
        return false;
      } else {
        // If the line lies inside the other shape, it is not part of the result.
        return !aSegment.getResultFlags().boundary[aSegment.getOtherIndex()];
      }
    }
  }

  /**
   * This computes the difference of two lines.
   */
  private static class DifferenceLineChooser extends AbstractLineChooser {
    @Override
    public boolean accepts(CGSegment aSegment) {
      if (aSegment.isFilled()) {
        return false;
      } else {
        return aSegment.getShapeIndex() == 0 && !aSegment.getResultFlags().boundary[aSegment.getOtherIndex()];
      }
    }
  }

  /**
   * Base class for choosing lines in the result
   */
  private static abstract class AbstractLineChooser implements LineSegmentChooser {
    public abstract boolean accepts(CGSegment aSegment);

    @Override
    public void collectChains(CGSegment aSegment, CGShape aShapeSFCT) {
      ILcd2DEditablePointList pointList = new TLcd2DEditablePointList();

      // Walk backwards to the start of the run of choosable segments
      CGSegment segment = aSegment;
      while (segment != null && isChoosable(segment)) {
        if (segment.getPrevious() == null || segment.getPrevious() == aSegment) {
          break;
        }
        segment = segment.getPrevious();
      }
      CGSegment starting = segment;
      // Walk forward, collecting each run of choosable segments into a chain
      boolean initial = true;
      while (true) {
        if (segment == null || !isChoosable(segment)) {
          if (pointList.getPointCount() > 0) {
            if (segment != null && pointList.getPointCount() > 0) {
              // The first non-choosable vertex still ends the last choosable segment, so its point
              // closes the chain.
              CGVertexUtil.appendPoint(segment.getPoint(), pointList);
            }
            // A single point does not form a chain
            if (pointList.getPointCount() != 1) {
              // A chain is closed when the first and last points are the same object, as happens
              // when a circular run ends at its start.
              boolean closed = pointList.getPoint(0) == pointList.getPoint(pointList.getPointCount() - 1);
              aShapeSFCT.add(CGSegmentFactory.createPolylineVertices(pointList, 0, closed, false));
            }
          }
          if (pointList.getPointCount() > 0) {
            pointList = new TLcd2DEditablePointList();
          }
          if (segment == null) {
            if (pointList.getPointCount() != 1 && pointList.getPointCount() > 1) {
              boolean closed = pointList.getPoint(0) == pointList.getPoint(pointList.getPointCount() - 1);
              aShapeSFCT.add(CGSegmentFactory.createPolylineVertices(pointList, 0, closed, false));
            }
            ShapeCleaner.removeRepeatedPoints(aShapeSFCT);
            return;
          }
          // Coming back to the start of a circular list, the starting point is appended again to
          // close the loop.
          if (!initial && segment == starting) {
            CGVertexUtil.appendPoint(segment.getPoint(), pointList);
          }
        } else {
          CGVertexUtil.appendPoint(segment.getPoint(), pointList);
          segment.setUsed(true);
        }
        // Reaching the start a second time ends the walk through the null branch, which flushes
        // any remaining chain.
        if (!initial && segment == starting) {
          segment = null;
        }
        if (segment != null) {
          segment = segment.getNext();
          initial = false;
        }
      }
    }

    public boolean isChoosable(CGSegment aSegment) {
      if (aSegment.isUsed()) {
        return false;
      } else if (aSegment.getTwin() != null   && aSegment.getTwin().isUsed()) {
        return false;
      }
      return accepts(aSegment);
    }

  }

  /**
   * Chooses segments in the result.
   */
  private interface AreaSegmentChooser {
    CGSegment nextSegment(CGShape aShape);
    TLinCGBundleStar.EdgeEnd findEdgeEnd(CGSegment aFrom, int aDir, TLinCGBundleStar aStar);
  }

  private interface LineSegmentChooser {
    void collectChains(CGSegment aSegment, CGShape aShapeSFCT);
  }

  private void addAreaSegments(CGShape aShape0, CGShape aShape1, AreaSegmentChooser aAreaSegmentChooser, CGShape aShapeSFCT) {
    ILcd2DEditablePointList pointList = new TLcd2DEditablePointList();
    CGSegment segment = aAreaSegmentChooser.nextSegment(aShape0);
    if (segment == null) {
      segment = aAreaSegmentChooser.nextSegment(aShape1);
    }
    CGSegment startSegment = segment;
    int dir = 1;
    if (segment != null) {
      CGVertexUtil.appendPoint(segment.getPoint(), pointList);
      segment.setUsed(true);
      segment = segment.getNext();
    }

    int maxSize = CGVertexUtil.countAllVertices(aShape0) + CGVertexUtil.countAllVertices(aShape1);
    int loopCount = 0;
    while (true) {
      if (segment == null) {
        break;
      }
      CGVertexUtil.appendPoint(segment.getPoint(), pointList);
      loopCount++;
      // Guard against endless tracing: no valid walk visits more than twice the total vertex count
      // of both shapes, so exceeding it throws instead of looping.
      if (loopCount > 2 * maxSize) {
        throw new IllegalArgumentException("Infinite loop detected. Bailing out.");
      }
      if (segment.getBundleStar() != null) {
        // Going forward the incoming edge is the previous segment; going backward it is this
        // segment itself. The star is then searched from the opposite direction of arrival.
        CGSegment from = dir == 1 ? segment.getPrevious() : segment;
        TLinCGBundleStar star = segment.getBundleStar();
        TLinCGBundleStar.EdgeEnd chosen = aAreaSegmentChooser.findEdgeEnd(from, -dir, star);
        if (chosen == null) {
          sLogger.debug("Warning: No segment found where it should");
          // When no continuation exists the partial ring is dropped rather than emitted open, and
          // the search restarts from the next candidate.
          pointList = new TLcd2DEditablePointList();
          segment = null;
        } else {
          dir = chosen.getDir();
          segment = chosen.getSegment();
          // A backward edge end refers to the segment ending at this vertex, so the walk steps to
          // its next to stand on the vertex it leaves from.
          if (dir == -1) {
            segment = segment.getNext();
          }
        }
      }
      if (segment != null) {
        CGSegment s = segment.step(dir);
        if (s != null) {
          s.setUsed(true);
        }
        segment = dir == 1 ? segment.getNext() : segment.getPrevious();
      }
      // A ring closes when the walk returns to the start segment, reaches a bundle star shared
      // with the start, or runs off an open list; the collected points become one closed ring in
      // the result.
      if (segment == null || segment == startSegment || (segment.getBundleStar() != null && (segment.getBundleStar() == startSegment.getBundleStar()))) {
        CGSegment e = CGSegmentFactory.createPolylineVertices(pointList, 0, false, true);
        pointList = new TLcd2DEditablePointList();
        if (e != null) {
          e.setResult(true, true, true);
          aShapeSFCT.add(e);
        }
        // Now search for next segment
        segment = aAreaSegmentChooser.nextSegment(aShape0);
        if (segment == null) {
          segment = aAreaSegmentChooser.nextSegment(aShape1);
        }
        if (segment == null) {
          break;
        } else {
          startSegment = segment;
          if (!segment.isUsed()) {
            dir = 1;
            CGVertexUtil.appendPoint(segment.getPoint(), pointList);
            segment.setUsed(true);
            segment = segment.getNext();
          } else if (!segment.getPrevious().isUsed()) {
            dir = -1;
            CGVertexUtil.appendPoint(segment.getPoint(), pointList);
            segment = segment.getPrevious();
            segment.setUsed(true);
          } else {
            throw new IllegalArgumentException("Wrong unused point chosen");
          }
        }
      }
    }
  }

  private void addLineSegments(CGShape aShape0, CGShape aShape1, LineSegmentChooser aLineSegmentChooser, CGShape aShapeSFCT) {
    for (int i = 0; i < aShape0.size(); i++) {
      aLineSegmentChooser.collectChains(aShape0.get(i), aShapeSFCT);
    }
    for (int i = 0; i < aShape1.size(); i++) {
      aLineSegmentChooser.collectChains(aShape1.get(i), aShapeSFCT);
    }
  }

  /**
   * Determines whether none of the edges at a vertex has been used in the result yet.
   *
   * @param aVertex the vertex to check
   * @return whether the vertex is isolated from the edges in the result
   */
  boolean isIsolated(CGSegment aVertex) {
    if (aVertex.getBundleStar() != null) {
      TLinCGBundleStar s = aVertex.getBundleStar();
      for (int i = 0; i < s.getNumEdgeEnds(); i++) {
        TLinCGBundleStar.EdgeEnd ee = s.getEdgeEnd(i);
        if (ee.getSegment().isUsed()) {
          return false;
        }
      }
      return true;
    } else {
      // Without a star only this vertex and the incoming segment touch the point, so both must be
      // unused.
      return !aVertex.isUsed() && (aVertex.getPrevious() == null || !aVertex.getPrevious().isUsed());
    }
  }

  private void addFreeVertices(CGSegment aList, CGShape aShapeSFCT) {
    boolean initial = true;
    for (CGSegment vertex = aList; vertex != null && (initial || vertex != aList); vertex = vertex.getNext()) {
      initial = false;
      boolean ok = !vertex.isUsed() && isIsolated(vertex);
      // A vertex shared with a used twin already lies on the result.
      if (ok && vertex.getTwin() != null && vertex.getTwin().isUsed()) {
        ok = false;
      }
      // Only vertices inside the other shape belong to an intersection as single points.
      if (ok && vertex.getSideFlags().boundary[vertex.getOtherIndex()]) {
        aShapeSFCT.add(new CGSegment(0, vertex.getPoint()));
      }
    }
  }

  private void addVertexPoints(CGShape aShape0, CGShape aShape1, CGShape aShapeSFCT) {
    // Find all free vertexes
    for (int i = 0; i < aShape0.size(); i++) {
      addFreeVertices(aShape0.get(i), aShapeSFCT);
    }
  }

  /**
   * Adds a point operand to the result if the operation keeps it.
   *
   * @param aVertex the segment
   * @param aShapeSFCT the result to add the point to
   * @param aOperation the set operation
   */
  private void addPointOperand(CGSegment aVertex, CGShape aShapeSFCT, ELinCGSetOperation aOperation) {
    if (aVertex.isPoint() && !aVertex.isUsed()) {
      TLinCGBundleStar star = aVertex.getBundleStar();
      // Check whether edges meet at this point and whether points of the other shape coincide with it
      boolean higherDim = false;
      boolean otherPoint = false;
      boolean addPoint = false;
      if (star != null) {
        if (star.getNumEdgeEnds() > 0) {
          higherDim = true;
        }
        for (int i = 0; i < star.getNumPoints(); i++) {
          CGSegment e = star.getPoint(i);
          // Coincident points are marked used so the same location is added only once, from
          // whichever operand is reached first.
          e.setUsed(true);
          if (e.getShapeIndex() != aVertex.getShapeIndex()) {
            otherPoint = true;
          }
        }
      }
      boolean region = aVertex.isOnOther();
      switch (aOperation) {
        case INTERSECTION:
          addPoint = region;
          break;

        case UNION:
          if (!region) {
            addPoint = true;
          } else {
            // In a union a point in a region is already covered, unless it coincides with a point
            // of the other shape and no edge meets there, in which case only the point represents
            // it.
            addPoint = otherPoint && !higherDim;
          }
          break;

        case DIFFERENCE:
          // Only points of the first operand outside the second survive a difference.
          addPoint = aVertex.getShapeIndex() == 0 && !region;
          break;

        case SYMMETRIC_DIFFERENCE:
          addPoint = !region;
          break;
      }
      if (addPoint) {
        aShapeSFCT.add(new CGSegment(0, aVertex.getPoint()));
      }
    }
  }

  private void addPoints(CGShape aShape0, CGShape aShape1, CGShape aShapeSFCT, ELinCGSetOperation aOperation) {
    if (aOperation == ELinCGSetOperation.INTERSECTION) {
      // For intersections, unused isolated vertices inside the other shape are also part of the result.
      addVertexPoints(aShape0, aShape1, aShapeSFCT);
    }
    for (int i = 0; i < aShape0.size(); i++) {
      addPointOperand(aShape0.get(i), aShapeSFCT, aOperation);
    }
    for (int i = 0; i < aShape1.size(); i++) {
      addPointOperand(aShape1.get(i), aShapeSFCT, aOperation);
    }
  }

  /**
   * Order matters: areas are traced first and mark segments used, then lines skip used segments
   * and twins, then points test usage to decide what is still isolated. Any operation outside the
   * four cases throws IllegalArgumentException.
   */
  public CGShape combine(CGShape aShape0, CGShape aShape1, ELinCGSetOperation aOperation) {
    CGShape result = new CGShape();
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
    addAreaSegments(aShape0, aShape1, areaSegmentChooser, result);
    addLineSegments(aShape0, aShape1, lineSegmentChooser, result);
    addPoints(aShape0, aShape1, result, aOperation);
    return result;
  }

}
