package com.luciad.internal.geometry2.graph.edge;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.ALinGraphComponent;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.intersector.TLinExtendedIndex;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinLinkSet;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdge;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeEnd;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeList;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Describes an abstract edge of a graph component, defined by a sequence of coordinates.
 * The edge is further divided into sub vertices and sub segments by its subtypes.
 */
public abstract class ALinEdge extends ALinGraphComponent {

  protected TLinCoordinate[] fCoordinates;

  public ALinEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) {
    super(aLabel);
    // The array is stored as given, not copied. isClosed needs at least one entry.
    fCoordinates = aCoordinates;
  }

  public int getNrVertices() {
    return fCoordinates.length;
  }

  public TLinCoordinate getVertex(int aIndex) {
    return fCoordinates[aIndex];
  }

  public boolean isClosed() {
    return fCoordinates[0].equals2D(fCoordinates[fCoordinates.length - 1]);
  }

  public abstract ILcdBounds getBounds();

  public abstract int getNrSubVertices();

  public abstract TLinCoordinate getSubVertex(int aIndex);

  public abstract ILcdBounds getSegmentBounds(int aSegmentIndex);

  public abstract int getNrSubSegments();

  public abstract ILcdShape getSubSegment(int aSubSegmentIndex);

  public abstract ILcdBounds getSubSegmentBounds(int aSubSegmentIndex);

  public abstract String getSubSegmentType(int aSubSegmentIndex);

  public abstract int getSegmentIndex(int aSubSegmentIndex);

  // Check if the given point is located far from the given segment
  public abstract boolean pointFarFromSegment(ILcdPoint aPoint, int aSegmentIndex);

  // Check if the given point is located far from the given sub-segment
  public abstract boolean pointFarFromSubSegment(ILcdPoint aPoint, int aSubSegmentIndex);

  // Check if the given point is located far from the given sub-segment, taking an additional
  // sub vertex index into account.
  public abstract boolean pointFarFromSubSegment(ILcdPoint aPoint, int aSubSegmentIndex,
                                                 int aSubVertexIndex);

  public abstract ILinAdvancedBinaryTopologyUtil getTopologyUtil();

  /**
   * Returns the region a given point is located with respect to the edge, within
   * the region defined by the parameter aPointBoundsTol.
   * This assumes that the point is indeed in aPointBoundsTol.
   *
   * @param aPoint               The point to locate.
   * @param aPointBoundsTol      A rectangle around aPoint with width and length
   *                             as tolerance.
   * @return The region (INTERIOR, BOUNDARY, EXTERIOR)
   */
  public ELinGeometryRegion locateTolerance(ILcdPoint aPoint,
                                            ILcdBounds aPointBoundsTol) {
    // check the edge bounds with respect to the point bounds with tolerance
    if (!getBounds().interacts2D(aPointBoundsTol)) {
      // Cheap rejection by bounds. It relies on aPoint lying inside aPointBoundsTol.
      return ELinGeometryRegion.EXTERIOR;
    }
    return locateTolerance2(aPoint, aPointBoundsTol);
  }

  /**
   * Vertices are tested before segments because a segment test would report an end vertex as
   * INTERIOR. Only the first or last vertex of an open edge is BOUNDARY; a closed edge has no
   * boundary, so every vertex hit on it is INTERIOR.
   */
  public ELinGeometryRegion locateTolerance2(ILcdPoint aPoint,
                                             ILcdBounds aPointBoundsTol) {
    // Check with vertices
    for (int i = 0; i < fCoordinates.length; i++) {
      if (equal2DTolerance(aPoint, fCoordinates[i].fPoint)) {
        // isClosed uses exact equals2D, not the tolerance test.
        boolean onBoundary = (i == 0 || i == (fCoordinates.length - 1)) && !isClosed();
        return onBoundary ? ELinGeometryRegion.BOUNDARY : ELinGeometryRegion.INTERIOR;
      }
    }

    // Check with edge segments
    for (int i = 0; i < fCoordinates.length - 1; i++) {
      if (isNearSegment(i, aPoint, aPointBoundsTol)) {
        return ELinGeometryRegion.INTERIOR;
      }
    }
    return ELinGeometryRegion.EXTERIOR;
  }

  /*
   * Splits this edge into sub edges with respect to the tolerance circle around aP1,
   * which is sub vertex aSubVertexIndex1 of edge aEdgeIndex1 of shape aShapeIndex1.
   * The created sub edges belong to the other shape (1 - aShapeIndex1) and edge aEdgeIndex2.
   * Linked sub vertex pairs are recorded in aIsLink.
   * Returns null when no sub edges were created.
   */
  public TLinSubEdgeList computeSubEdges(int aShapeIndex1, int aEdgeIndex1, int aSubVertexIndex1,
                                         ILcdPoint aP1,
                                         int aEdgeIndex2,
                                         TLinLinkSet aIsLink,
                                         TLinBoundsComputer aBoundsComputer) {
    TLinSubEdgeList subEdges = new TLinSubEdgeList();   // The result of this method.

    //////////////////////////////////////////////////////////////////////
    // Initialisation
    //////////////////////////////////////////////////////////////////////
    int startIndex2 = 0;    // The index of the first point in the edge which is not the
    // same as P1 (as long as we don't have a fully degenerate edge).
    if (isClosed()) {
      // Only a closed edge has its start rotated. Starting at a sub vertex distinct from aP1 keeps
      // the walk from opening inside the circle at the join of the loop.
      startIndex2 = findFirstDistinctVertex(aP1);
    }
    // -1 is only possible for a closed edge whose every sub vertex equals aP1 within tolerance.
    if (startIndex2 == -1) {    // The whole edge is degenerate.
      // Create a sub edge spanning the whole edge.
      TLinSubEdgeEnd subEdgeEnd1 = new TLinSubEdgeEnd(0);
      TLinSubEdgeEnd subEdgeEnd2 = new TLinSubEdgeEnd(getNrSubSegments());
      subEdges.add(createSubEdge(1 - aShapeIndex1, aEdgeIndex2, subEdgeEnd1, subEdgeEnd2));
      return subEdges;
    }

    //////////////////////////////////////////////////////////////////////
    // Main loop
    //////////////////////////////////////////////////////////////////////
    TLinSubEdgeEnd subEdgeEnd1 = collectLinkedSubEdges(aShapeIndex1, aEdgeIndex1, aSubVertexIndex1,
                                                       aP1, aBoundsComputer, aEdgeIndex2,
                                                       startIndex2, getNrSubSegments(),
                                                       subEdges, aIsLink, null);

    //// Wrap-around the loop of the edge
    if (startIndex2 > 0) {
      // For a closed edge the walk starts at startIndex2 and then continues from 0 back to
      // startIndex2, handing over the still open end so a sub edge crossing the closing vertex is
      // finished. The end returned by this second pass is not used.
      collectLinkedSubEdges(aShapeIndex1, aEdgeIndex1, aSubVertexIndex1,
                            aP1, aBoundsComputer, aEdgeIndex2,
                            0, startIndex2, subEdges, aIsLink, subEdgeEnd1);
    } else if (subEdgeEnd1 != null && subEdgeEnd1.fOutsideCircle) {
      //// Close the open sub edge at the end of the edge.
      TLinSubEdgeEnd subEdgeEnd2 = new TLinSubEdgeEnd(getNrSubSegments());
      // Only an open end flagged fOutsideCircle is closed at the last sub vertex; an end opened at
      // the start sub vertex inside the circle yields no sub edge here.
      subEdges.add(createSubEdge(1 - aShapeIndex1, aEdgeIndex2, subEdgeEnd1, subEdgeEnd2));
      subEdges.fEdgeEndPoints.add(
          new TLinExtendedIndex(1 - aShapeIndex1, aEdgeIndex2, subEdgeEnd2.fSubVertexIndex));
    }

    // Callers get null, not an empty list, when nothing was created.
    return subEdges.size() > 0 ? subEdges : null;
  }

  /*
   * Walks the sub segments between aSubVertexIndexStart and aSubVertexIndexEnd and adds a sub edge
   * for every part that lies outside the tolerance circle around aP1. Linked sub vertex pairs
   * are recorded in aIsLink. Returns the sub edge end that is still open, if any.
   */
  private TLinSubEdgeEnd collectLinkedSubEdges(int aShapeIndex1, int aEdgeIndex1, int aSubVertexIndex1, ILcdPoint aP1,
                                               TLinBoundsComputer aBoundsComputer, int aEdgeIndex2, int aSubVertexIndexStart, int aSubVertexIndexEnd,
                                               TLinSubEdgeList aSubEdges, TLinLinkSet aIsLink, TLinSubEdgeEnd aSubEdgeEnd1) {
    //// Iterate over the edge sub vertices between aSubVertexIndexStart and aSubVertexIndexEnd
    ILcd2DEditablePoint P3 = getTopologyUtil().createNewPoint();
    ILcd2DEditablePoint P4 = getTopologyUtil().createNewPoint();

    //// Check if the start point is inside the circle.
    P3.move2D(getSubVertex(aSubVertexIndexStart).fPoint);
    // P3 is not advanced while sub segments are skipped, so this flag being false forces P3 and
    // its inside state to be reloaded from sub vertex j - 1 when the next interacting sub segment
    // is reached.
    boolean boundsInteractedPreviously = false;
    // A sub vertex counts as inside the circle only if its bounds interact with those of sub
    // vertex aSubVertexIndex1 and it equals aP1 within tolerance. The cheap bounds test decides
    // first. Sub vertices are looked up on the other shape, 1 - aShapeIndex1.
    boolean P3IsOutsideCircleP1 = !aBoundsComputer.subVertexBoundsInteractTolerance(aShapeIndex1, aEdgeIndex1, aSubVertexIndex1, 1 - aShapeIndex1, aEdgeIndex2,
                                                                                    aSubVertexIndexStart) || !equal2DTolerance(aP1, P3);

    TLinLabel label = getLabel();
    TLinSubEdgeEnd subEdgeEnd1 = null;// The first subedge end of the new sub edge.
    TLinSubEdgeEnd subEdgeEnd2;
    if (aSubEdgeEnd1 == null) {
      if (P3IsOutsideCircleP1) {
        subEdgeEnd1 = null;
      } else {
        subEdgeEnd1 = new TLinSubEdgeEnd(aSubVertexIndexStart);
      }
    } else {
      subEdgeEnd1 = aSubEdgeEnd1;
    }
    // j is the index of the end vertex of the edge's sub segment.
    for (int j = aSubVertexIndexStart + 1; j <= aSubVertexIndexEnd; j++) {
      //// Check if the sub segment is near the bounds of the sub vertex.
      if (!aBoundsComputer.subVertexSubSegmentBoundsInteractTolerance(aShapeIndex1, aEdgeIndex1, aSubVertexIndex1,
                                                                      1 - aShapeIndex1, aEdgeIndex2, j - 1)) {
        // Skipping leaves P3 on an older sub vertex; clearing the flag makes the next interacting
        // sub segment reload it.
        boundsInteractedPreviously = false;
      } else {
        if (!boundsInteractedPreviously) { // Update the sub point if the bounds did not interact previously
          P3.move2D(getSubVertex(j - 1).fPoint);
          P3IsOutsideCircleP1 = !aBoundsComputer.subVertexBoundsInteractTolerance(aShapeIndex1, aEdgeIndex1, aSubVertexIndex1,
                                                                                  1 - aShapeIndex1, aEdgeIndex2, j - 1) || !equal2DTolerance(aP1, P3);
        }
        boundsInteractedPreviously = true;

        P4.move2D(getSubVertex(j).fPoint);

        boolean P4IsOutsideCircleP1 = !aBoundsComputer.subVertexBoundsInteractTolerance(aShapeIndex1, aEdgeIndex1,
                                                                                        aSubVertexIndex1, 1 - aShapeIndex1, aEdgeIndex2, j)
            || !equal2DTolerance(aP1, P4);

        if (P4IsOutsideCircleP1) {
          if (P3IsOutsideCircleP1) {
            // Both ends lie outside the circle, but the sub segment can still pass through it.
            // Then it is cut into two ends on the same sub segment, each pointing away from aP1.
            boolean P1IsFarFromP3P4 = pointFarFromSubSegment(aP1, j - 1);
            if (P1IsFarFromP3P4) {
              // No need to split the sub-segment as it is far from aP1.
            } else {
              TLinLabel newLabel = new TLinLabel(label);
              newLabel.flip();
              // The end at j faces P4 and carries the flipped label; the end at j - 1 faces P3
              // with the original label.
              subEdgeEnd1 = new TLinSubEdgeEnd(j, j - 1, computeTrimmedAngle(aP1, P4, P3), newLabel);

              subEdgeEnd2 = new TLinSubEdgeEnd(j - 1, j, computeTrimmedAngle(aP1, P3, P4), new TLinLabel(label));
              aSubEdges.add(createSubEdge(1 - aShapeIndex1, aEdgeIndex2, subEdgeEnd1, subEdgeEnd2));

              // Connect the sub vertices of the subedge
              aIsLink.add(aSubVertexIndex1, j - 1);
            }
          } else { // P3 is inside the circle.
            //// Close the sub edge that was started inside the circle.
            subEdgeEnd2 = new TLinSubEdgeEnd(j - 1, j, computeTrimmedAngle(aP1, P3, P4), new TLinLabel(label));

            // A larger start index means the sub edge wraps past the last sub vertex of a closed
            // edge, so the wrap limit is passed. For example, with 10 sub segments an end opened
            // at 8 in the first pass and closed at 1 in the wrap pass gives 8 > 1.
            if (subEdgeEnd1.fSubVertexIndex > subEdgeEnd2.fSubVertexIndex) {
              aSubEdges.add(createSubEdgeWithMaxIndex(1 - aShapeIndex1, aEdgeIndex2, subEdgeEnd1, subEdgeEnd2, getNrSubSegments()));
            } else {
              aSubEdges.add(createSubEdge(1 - aShapeIndex1, aEdgeIndex2, subEdgeEnd1, subEdgeEnd2));
            }
            // An edge end point is recorded only when the opening end is not flagged
            // fOutsideCircle.
            if (!subEdgeEnd1.fOutsideCircle) {
              aSubEdges.fEdgeEndPoints.add(
                  new TLinExtendedIndex(1 - aShapeIndex1, aEdgeIndex2, subEdgeEnd1.fSubVertexIndex));
            }

            // Connect the sub vertices of the subedge
            aIsLink.add(aSubVertexIndex1, j - 1);
          }
          // After a split or a close, no sub edge is open.
          subEdgeEnd1 = null;
        } else { // P4 is inside the circle.
          if (P3IsOutsideCircleP1) {
            TLinLabel newLabel = new TLinLabel(label);
            newLabel.flip();
            // Entering the circle opens a sub edge that stays open until a later sub segment
            // leaves it or the walk ends.
            subEdgeEnd1 = new TLinSubEdgeEnd(
                // j, j - 1 instead of j - 1, j because the label is flipped.
                j, j - 1, computeTrimmedAngle(aP1, P4, P3), newLabel);

            // Connect the sub vertices of the subedge
            aIsLink.add(aSubVertexIndex1, j - 1);
          } else {
            // Connect the sub vertices of the subedge
            aIsLink.add(aSubVertexIndex1, j - 1);
          }
        }

        // Go to the next point.
        P3.move2D(P4);
        P3IsOutsideCircleP1 = P4IsOutsideCircleP1;
      }
    }
    // Non-null when the walk ended inside the circle or was handed an open end.
    return subEdgeEnd1;
  }

  /*
   * Walks the sub segments between aSubVertexIndexStart and aSubVertexIndexEnd and adds a sub edge
   * for every part that lies outside the tolerance circle around aP1.
   * Returns the sub edge end that is still open, if any.
   */
  private TLinSubEdgeEnd collectSubEdges(int aShapeIndex1, int aEdgeIndex1, int aSubVertexIndex1, ILcdPoint aP1,
                                         TLinBoundsComputer aBoundsComputer, int aEdgeIndex2, int aSubVertexIndexStart, int aSubVertexIndexEnd,
                                         TLinSubEdgeList aSubEdges, TLinSubEdgeEnd aSubEdgeEnd1) {
    //// Iterate over the edge sub vertices between aSubVertexIndexStart and aSubVertexIndexEnd
    ILcd2DEditablePoint P3 = getTopologyUtil().createNewPoint();
    ILcd2DEditablePoint P4 = getTopologyUtil().createNewPoint();

    //// Check if the start point is inside the circle.
    P3.move2D(getSubVertex(aSubVertexIndexStart).fPoint);
    boolean boundsInteractedPreviously = false;
    // Same walk as collectLinkedSubEdges, but the sub vertices come from the same shape
    // aShapeIndex1, and no links or edge end points are recorded.
    boolean P3IsOutsideCircleP1 = !aBoundsComputer.subVertexBoundsInteractTolerance(aShapeIndex1, aEdgeIndex1, aSubVertexIndex1,
                                                                                    aShapeIndex1, aEdgeIndex2, aSubVertexIndexStart) || !equal2DTolerance(aP1, P3);

    TLinLabel label = getLabel();
    TLinSubEdgeEnd subEdgeEnd1 = null;// The first subedge end of the new sub edge.
    TLinSubEdgeEnd subEdgeEnd2;

    if (aSubEdgeEnd1 == null) {
      if (P3IsOutsideCircleP1) {
        subEdgeEnd1 = null;
      } else {
        subEdgeEnd1 = new TLinSubEdgeEnd(aSubVertexIndexStart);
      }
    } else {
      subEdgeEnd1 = aSubEdgeEnd1;
    }
    // j is the index of the end vertex of the edge's sub segment.
    for (int j = aSubVertexIndexStart + 1; j <= aSubVertexIndexEnd; j++) {
      //// Check if the sub segment is near the bounds of the sub vertex.
      if (!aBoundsComputer.subVertexSubSegmentBoundsInteractTolerance(aShapeIndex1, aEdgeIndex1, aSubVertexIndex1,
                                                                      aShapeIndex1, aEdgeIndex2, j - 1)) {
        boundsInteractedPreviously = false;
      } else {
        if (!boundsInteractedPreviously) { // Update the sub point if the bounds did not interact previously
          P3.move2D(getSubVertex(j - 1).fPoint);
          P3IsOutsideCircleP1 = !aBoundsComputer.subVertexBoundsInteractTolerance(aShapeIndex1, aEdgeIndex1, aSubVertexIndex1,
                                                                                  aShapeIndex1, aEdgeIndex2, j - 1) || !equal2DTolerance(aP1, P3);
        }
        boundsInteractedPreviously = true;

        P4.move2D(getSubVertex(j).fPoint);

        boolean P4IsOutsideCircleP1 = !aBoundsComputer.subVertexBoundsInteractTolerance(aShapeIndex1, aEdgeIndex1,
                                                                                        aSubVertexIndex1, aShapeIndex1, aEdgeIndex2, j) || !equal2DTolerance(aP1, P4);

        if (P4IsOutsideCircleP1) {
          if (P3IsOutsideCircleP1) {
            boolean P1IsFarFromP3P4 = pointFarFromSubSegment(aP1, j - 1);
            if (!P1IsFarFromP3P4) {
              TLinLabel newLabel = new TLinLabel(label);
              newLabel.flip();
              subEdgeEnd1 = new TLinSubEdgeEnd(j, j - 1, computeTrimmedAngle(aP1, P4, P3), newLabel);

              subEdgeEnd2 = new TLinSubEdgeEnd(j - 1, j, computeTrimmedAngle(aP1, P3, P4), new TLinLabel(label));
              aSubEdges.add(createSubEdge(aShapeIndex1, aEdgeIndex2, subEdgeEnd1, subEdgeEnd2));
            }
          } else { // P3 is inside the circle.
            //// Close the sub edge that was started inside the circle.
            subEdgeEnd2 = new TLinSubEdgeEnd(j - 1, j, computeTrimmedAngle(aP1, P3, P4), new TLinLabel(label));

            if (subEdgeEnd1.fSubVertexIndex > subEdgeEnd2.fSubVertexIndex) {
              aSubEdges.add(createSubEdgeWithMaxIndex(aShapeIndex1, aEdgeIndex2, subEdgeEnd1, subEdgeEnd2, getNrSubSegments()));
            } else {
              aSubEdges.add(createSubEdge(aShapeIndex1, aEdgeIndex2, subEdgeEnd1, subEdgeEnd2));
            }
          }
          subEdgeEnd1 = null;
        } else { // P4 is inside the circle.
          // Entering the circle opens a sub edge. An end that stays inside does nothing, because
          // the open end carries over.
          if (P3IsOutsideCircleP1) {
            TLinLabel newLabel = new TLinLabel(label);
            newLabel.flip();
            subEdgeEnd1 = new TLinSubEdgeEnd(j, j - 1,
                                             // j, j - 1 instead of j - 1, j because the label is flipped.
                                             computeTrimmedAngle(aP1, P4, P3), newLabel);
          } else {
            // do nothing
          }
        }
        // Go to the next point.
        P3.move2D(P4);
        P3IsOutsideCircleP1 = P4IsOutsideCircleP1;
      }
    }
    return subEdgeEnd1;
  }

  /**
   * Both ends point back to the new sub edge, so an end object must belong to one sub edge only.
   */
  private TLinSubEdge createSubEdge(int aShapeIndex,
                                    int aEdgeIndex,
                                    TLinSubEdgeEnd subEdgeEnd1,
                                    TLinSubEdgeEnd subEdgeEnd2) {
    TLinSubEdge subEdge = new TLinSubEdge(aShapeIndex,
                                          aEdgeIndex,
                                          subEdgeEnd1,
                                          subEdgeEnd2);
    subEdgeEnd1.setParentSubEdge(subEdge);
    subEdgeEnd2.setParentSubEdge(subEdge);
    return subEdge;
  }

  /**
   * Same as createSubEdge, but passes aMaxIndex for sub edges that wrap past the last sub vertex.
   */
  private TLinSubEdge createSubEdgeWithMaxIndex(int aShapeIndex,
                                                int aEdgeIndex,
                                                TLinSubEdgeEnd subEdgeEnd1,
                                                TLinSubEdgeEnd subEdgeEnd2,
                                                int aMaxIndex) {
    TLinSubEdge subEdge = new TLinSubEdge(aShapeIndex,
                                          aEdgeIndex,
                                          subEdgeEnd1,
                                          subEdgeEnd2,
                                          aMaxIndex);
    subEdgeEnd1.setParentSubEdge(subEdge);
    subEdgeEnd2.setParentSubEdge(subEdge);
    return subEdge;
  }

  /**
   * Returns the angle from aP1 to a point at the given parameter along aP3 to aP4. That parameter
   * is (dist34 - (dist14 - tolerance)) / dist34. For example, dist14 = 4, dist34 = 4 and tolerance
   * 1 give (4 - 3) / 4 = 0.25.
   */
  private double computeTrimmedAngle(ILcdPoint aP1, ILcdPoint aP3, ILcdPoint aP4) {
    // when the topology util has a tolerance of 0 just return the angle
    if (getTopologyUtil().getTolerance() == 0.0) {
      // With zero tolerance there is nothing to trim, so the angle goes straight to aP4.
      return computeAngle(aP1, aP4);
    }
    double dist14 = computeDistance(aP1, aP4);
    double dist34 = computeDistance(aP3, aP4);
    double dist = dist14 - getTopologyUtil().getTolerance();
    double parameter = (dist34 - dist) / dist34;
    ILcdPoint newEndPoint = computePoint(aP3, aP4, parameter);
    return computeAngle(aP1, newEndPoint);
  }

  private double computeAngle(ILcdPoint aP0, ILcdPoint aP1) {
    double dx = aP1.getX() - aP0.getX();
    double dy = aP1.getY() - aP0.getY();
    // atan2 takes dy first and returns radians in [-pi, pi].
    return Math.atan2(dy, dx);
  }

  /**
   * Scans sub vertices, not coordinates, so the result is a sub vertex index. Returns -1 when all
   * of them equal aPoint within tolerance.
   */
  private int findFirstDistinctVertex(ILcdPoint aPoint) {
    for (int j = 0; j < getNrSubVertices(); j++) {
      if (!equal2DTolerance(aPoint, getSubVertex(j).fPoint)) {
        return j;
      }
    }
    return -1;
  }

  /*
   * Splits this edge into sub edges with respect to the tolerance circle around aP1,
   * which is sub vertex aSubVertexIndex1 of edge aEdgeIndex1 of shape aShapeIndex1.
   * The created sub edges belong to shape aShapeIndex1 and edge aEdgeIndex2 and are
   * added to aSubEdges.
   */
  public void computeSubEdges(int aShapeIndex1, int aEdgeIndex1, int aSubVertexIndex1, ILcdPoint aP1,
                              TLinBoundsComputer aBoundsComputer, int aEdgeIndex2, TLinSubEdgeList aSubEdges) {
    //////////////////////////////////////////////////////////////////////
    // Initialisation
    //////////////////////////////////////////////////////////////////////
    int startIndex2 = 0;    // The index of the first point in the edge which is not the
    // same as P1 (as long as we don't have a fully degenerate edge).
    if (isClosed()) {
      startIndex2 = findFirstDistinctVertex(aP1);
    }
    // Whole edge within tolerance of aP1: one sub edge from sub vertex 0 to getNrSubSegments().
    if (startIndex2 == -1) {    // The whole edge is degenerate.
      // Create a sub edge spanning the whole edge.
      TLinSubEdgeEnd subEdgeEnd1 = new TLinSubEdgeEnd(0);
      TLinSubEdgeEnd subEdgeEnd2 = new TLinSubEdgeEnd(getNrSubSegments());
      TLinSubEdge subEdge = createSubEdge(aShapeIndex1, aEdgeIndex2, subEdgeEnd1, subEdgeEnd2);
      aSubEdges.add(subEdge);
      return;
    }

    //////////////////////////////////////////////////////////////////////
    // Main loop
    //////////////////////////////////////////////////////////////////////
    TLinSubEdgeEnd subEdgeEnd1 = collectSubEdges(aShapeIndex1, aEdgeIndex1, aSubVertexIndex1, aP1,
                                                 aBoundsComputer, aEdgeIndex2, startIndex2, getNrSubSegments(), aSubEdges, null);

    //// Wrap-around the loop of the edge
    if (startIndex2 > 0) {
      // Wrap-around pass for closed edges, resuming with the end left open by the first pass.
      collectSubEdges(aShapeIndex1, aEdgeIndex1, aSubVertexIndex1, aP1,
                      aBoundsComputer, aEdgeIndex2, 0, startIndex2, aSubEdges, subEdgeEnd1);
    } else if (subEdgeEnd1 != null && subEdgeEnd1.fOutsideCircle) {
      //// Close the open sub edge at the end of the edge.
      TLinSubEdgeEnd subEdgeEnd2 = new TLinSubEdgeEnd(getNrSubSegments());
      // Unlike the linked variant, no edge end point is recorded.
      TLinSubEdge subEdge = createSubEdge(aShapeIndex1, aEdgeIndex2, subEdgeEnd1, subEdgeEnd2);
      aSubEdges.add(subEdge);
    }
  }

  /**
   * Distance, interpolation and tolerance equality all come from the subclass's topology util.
   */
  protected double computeDistance(ILcdPoint aP0, ILcdPoint aP1) {
    return getTopologyUtil().computeDistance(aP0, aP1);
  }

  protected ILcdPoint computePoint(ILcdPoint aP0, ILcdPoint aP1, double aParameter) {
    return getTopologyUtil().computePoint(aP0, aP1, aParameter);
  }

  protected boolean equal2DTolerance(ILcdPoint aP1, ILcdPoint aP2) {
    return getTopologyUtil().equal2DTolerance(aP1, aP2);
  }

  /**
   * Returns whether the point is near the indexed segment of the edge.
   * This assumes that the point is in aPointBoundsTol.
   *
   * @param aEdgeSegmentIndex     The index of the segment of which the interaction with the point has to be computed.
   * @param aPoint                The point to locate.
   * @param aPointBoundsTol       A rectangle around aPoint with width and length as tolerance.
   * @return true if the point is not far from the segment.
   */
  private boolean isNearSegment(int aEdgeSegmentIndex,
                                ILcdPoint aPoint,
                                ILcdBounds aPointBoundsTol) {
    // check the segment bounds with respect to the point bounds with tolerance
    if (!getSegmentBounds(aEdgeSegmentIndex).interacts2D(aPointBoundsTol)) {
      // The bounds test filters out far segments before the exact distance test.
      return false;
    }
    return !pointFarFromSegment(aPoint, aEdgeSegmentIndex);
  }
}
