package com.luciad.internal.geometry.area;

import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.shape.operations.ShapeOperations;
import com.luciad.internal.relate2.LabeledPosition;
import com.luciad.internal.topology.graph.EdgeEnd;
import com.luciad.internal.topology.graph.EdgeList;
import com.luciad.internal.topology.graph.IndexSet2D;
import com.luciad.internal.topology.graph.Spoke;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.NodeHolder;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.Objects;

/**
 * <code>RingBase</code> is the base class for areas.  It holds a sequence of
 * vertices, which may or may not be closed; its parts and segments are
 * visited through the methods defined by subclasses.
 *
 */
public abstract class RingBase
  extends NodeHolder{

  /**
   * The vertices of the ring.
   */
  protected SortablePoint[] vertices;

  /**
   * Keeps the array reference itself, so later writes to the array are seen by this ring.
   */
  public RingBase(SortablePoint[] vertices, NodeArray nodes){
    super(nodes);
    this.vertices = vertices;
  }

  /**
   * Counts the raw vertices. For multi-part rings this can differ from flatVertexCount().
   */
  public int vertexCount(){
    return vertices.length;
  }

  public SortablePoint vertexAt(int index){
    return vertices[index];
  }

  /**
   * Needs at least one vertex, because an empty array throws ArrayIndexOutOfBoundsException. A
   * single vertex always counts as closed.
   */
  public boolean isClosed(){
    return vertices[0].isSamePoint(vertices[vertices.length - 1]);
  }

  /**
   * Get the location of a point with respect to the ring.
   */
  public Location locate(ILcdPoint point, ILcdBounds result){

    // The query bounds are an input here. A ring whose bounds miss them is exterior without any
    // per-vertex test.
    if (!getBounds().interacts2D(result)) return Location.EXTERIOR;

    return classifyPoint(point, result);
  }

  /**
   * Get the bounds of the ring.
   */
  public abstract ILcdBounds getBounds();

  /**
   * Get the number of vertices for visiting all parts.
   */
  public abstract int flatVertexCount();

  /**
   * Get the i-th vertex for visiting all parts.
   */
  public abstract SortablePoint flatVertexAt(int index);

  /**
   * Get the i-th part bounds for visiting parts.
   */
  public abstract ILcdBounds partBoundsAt(int index);

  /**
   * Get the number of segments for visiting all parts.
   */
  public abstract int flatSegmentCount();

  /**
   * Create a line segment shape representing a segment.
   */
  public abstract ILcdShape segmentLine(int index);

  /**
   * Get the bounds of a segment.
   */
  public abstract ILcdBounds segmentBoundsAt(int index);

  /**
   * Get a name to describe the part containing a segment.
   */
  public abstract String partName(int index);

  /**
   * Get the index of the part containing a segment.
   */
  public abstract int partIndexOf(int index);

  /**
   * Determine if a point is inside a part.
   */
  public abstract boolean isInside(ILcdPoint point, int partIndex);

  /**
   * Determine if a point touches a segment.
   */
  public abstract boolean touchesSegment(ILcdPoint point, int segIndex);

  /**
   * Determine if a point touches a segment of a part.
   */
  public abstract boolean touchesPartSegment(ILcdPoint point, int partIndex,
                                             int segIndex);

  /**
   * Get the shape operations for the ring's geometry.
   */
  public abstract ShapeOperations operations();

  /**
   * Determine whether a segment interacts with a shape.
   */
  private boolean segmentInteracts(int segIndex, ILcdPoint point, ILcdBounds result){

    // The part containing the segment is tested. A part whose bounds miss the query bounds cannot
    // interact.
    int partIndex = partIndexOf(segIndex);
    if (!partBoundsAt(partIndex).interacts2D(result)) return false;

    return isInside(point, partIndex);
  }

  /**
   * Determine the location of a point.
   */
  public Location classifyPoint(ILcdPoint point, ILcdBounds result){

    // A vertex hit is boundary only at either end of an open ring. Any other coinciding vertex is
    // reported as interior.
    for (int i = 0; i < this.vertices.length; i++)
      if (coincides(point, this.vertices[i].fPoint))
        return (i == 0 || i == this.vertices.length - 1) && !isClosed() ? Location.BOUNDARY : Location.INTERIOR;

    // Only indices 0 to length - 2 are checked. The first one that interacts makes the point
    // interior.
    for (int i = 0; i < this.vertices.length - 1; i++)
      if (segmentInteracts(i, point, result))
        return Location.INTERIOR;

    return Location.EXTERIOR;
  }

  /**
   * Create the edge ends of the ring around a point, on the opposite side.
   * Returns null if there are none.
   */
  public EdgeList clip(int ringSide, int self, int other, ILcdPoint point,
                       int otherSide, IndexSet2D withPoints,
                       IntersectionCache cache){

    // For a closed ring, starting at a vertex off the point lets a run that touches the point
    // cross the closing vertex. The spoke left open by the first range is passed into the second
    // range.
    EdgeList result = new EdgeList();

    // get the first vertex that does not coincide with the point, or -1 if
    // there is none.

    int leadVertex = isClosed() ? firstOutsideVertex(point) : 0;

    // if every vertex coincides with the point, one edge end spans all
    // segments

    if (leadVertex == -1){

      // Every flat vertex sits on the point, so one edge end runs from position 0 to
      // flatSegmentCount() and covers the whole ring.
      Spoke s1 = new Spoke(0);
      Spoke s2 = new Spoke(flatSegmentCount());

      result.add(link(1 - ringSide, otherSide, s1, s2));

      return result;

    }

    // First, handle the range [lead..end].

    Spoke below = clipRangeCross(ringSide, self, other, point, cache,
                                 otherSide, leadVertex, flatSegmentCount(),
                                 result, withPoints, null);

    // Then, handle the range [0..lead].

    if (leadVertex > 0) clipRangeCross(ringSide, self, other, point, cache,
                                       otherSide, 0, leadVertex, result,
                                       withPoints, below);
    else if (below != null && below.hasAngle){

      // The lead vertex is 0, so no second range follows. A run still open with an angle is closed
      // at the end position, and that position is labelled as overlap.
      Spoke s2 = new Spoke(flatSegmentCount());

      // close the open run at the end of the ring

      result.add(link(1 - ringSide, otherSide, below, s2));

      result.overlapLabels.add(new LabeledPosition(1 - ringSide, otherSide,
                                                   s2.position));
    }

    // Returns null rather than an empty list, so callers must test for null.
    return result.size() > 0 ? result : null;
  }

  /**
   * Add the edge ends of the ring around a point, on the same side, to a
   * list.
   */
  public void clipInto(int ringSide, int self, int other, ILcdPoint point,
                       IntersectionCache cache, int otherSide, EdgeList result){

    // Same scheme as clip(), but it uses ringSide instead of 1 - ringSide. It adds to the caller's
    // list and records no points or overlap labels.
    int leadVertex = isClosed() ? firstOutsideVertex(point) : 0;

    // if every vertex coincides with the point, one edge end spans all
    // segments

    if (leadVertex == -1){

      Spoke s1 = new Spoke(0);
      Spoke s2 = new Spoke(flatSegmentCount());

      result.add(link(ringSide, otherSide, s1, s2));

      return;

    }

    // First, handle the range [lead..end].

    Spoke below = clipRangeSame(ringSide, self, other, point, cache,
                                otherSide, leadVertex, flatSegmentCount(),
                                result, null);

    // Then, handle the range [0..lead].

    if (leadVertex > 0) clipRangeSame(ringSide, self, other, point, cache,
                                      otherSide, 0, leadVertex, result,
                                      below);
    else if (below != null && below.hasAngle){

      // The open run is closed at position flatSegmentCount(), as in clip().
      Spoke s2 = new Spoke(flatSegmentCount());

      // close the open run at the end of the ring

      result.add(link(ringSide, otherSide, below, s2));
    }

  }

  /**
   * Add edge ends for the segments in [start..end], on the opposite side.
   */
  private Spoke clipRangeCross(int ringSide, int self, int other, ILcdPoint point,
                               IntersectionCache cache, int otherSide,
                               int start, int end, EdgeList result,
                               IndexSet2D withPoints, Spoke below){

    // allocate points for the previous and the next vertex

    ILcd2DEditablePoint prev = operations().createPath();
    // Both points are reused across the whole loop; each step moves them to a new vertex.
    ILcd2DEditablePoint next = operations().createPath();

    boolean insideFree;

    // process the first vertex

    prev.move2D(flatVertexAt(start).fPoint);

    // insideFree is false only when the cache reports the vertex and it also coincides with the
    // point. A vertex the cache does not report is free without a coincidence test.
    if (cache.vertexInteracts(ringSide, self, other, 1 - ringSide, otherSide,
                              start))
      insideFree = coincides(point, prev) ? false : true;
    else insideFree = true;

    NodeArray nodes = getNodes();

    // lowLead is the spoke that opens the current run, if any

    Spoke lowLead = null;

    // A run carried in from the previous range continues. Otherwise a run opens at start, with a
    // spoke that has no angle, only when the start vertex sits on the point.
    if (below == null){
      if (!insideFree) lowLead = new Spoke(start);
    }
    else lowLead = below;

    // m walks segment ends from start + 1 through end inclusive, and segment m - 1 joins vertices
    // m - 1 and m. With end = flatSegmentCount(), vertex end must exist.
    int m = start + 1;

    // preceding is true if prev holds the vertex before m

    boolean preceding = false;

    while (m <= end){

      // Segments whose part the cache does not report are skipped. Clearing preceding makes prev
      // reload at the next reported segment.
      if (cache.vertexPartInteracts(ringSide, self, other, 1 - ringSide,
                                    otherSide, m - 1)){

        if (!preceding){

          prev.move2D(flatVertexAt(m - 1).fPoint);

          if (cache.vertexInteracts(ringSide, self, other, 1 - ringSide, otherSide,
                                    m - 1)){

            if (coincides(point, prev)) insideFree = false;
            else insideFree = true;
          }
          else insideFree = true;
        }

        preceding = true;

        next.move2D(flatVertexAt(m).fPoint);

        boolean nextInside;

        if (cache.vertexInteracts(ringSide, self, other, 1 - ringSide, otherSide,
                                  m)){
          if (coincides(point, next)) nextInside = false;
          else nextInside = true;
        }
        else nextInside = true;

        // There are four cases. If both ends are off the point, the segment passes by. If only
        // prev is on the point, the segment ends a run. If only next is on the point, it opens a
        // run. If both are on the point, the run continues.
        if (nextInside){

          if (insideFree){

            // segments touching the point get no edge end

            if (!touchesSegment(point, m - 1)){

              NodeArray swapped = new NodeArray(nodes);

              swapped.swapMiddle();

              // s1 points from the point toward vertex m - 1 with the middle of its node copy
              // swapped. s2 points toward vertex m with an unswapped copy.
              Spoke s1 = new Spoke(m, m - 1, bendAngle(point, next, prev),
                                   swapped);
              Spoke s2 = new Spoke(m - 1, m, bendAngle(point, prev, next),
                                   new NodeArray(nodes));

              result.add(link(1 - ringSide, otherSide, s1, s2));

              withPoints.addPair(other, m - 1);
            }
          }
          else{

            // this segment ends the current run

            Spoke s1 = new Spoke(m - 1, m, bendAngle(point, prev, next),
                                 new NodeArray(nodes));

            // A run end with no open spoke throws NullPointerException. An opening position past
            // the closing one means the run crossed the ring end, so the segment count weights the
            // edge end.
            if (Objects.requireNonNull(lowLead).position > s1.position){

              // the run wraps around the end of the ring

              result.add(linkWeighted(1 - ringSide, otherSide, lowLead, s1,
                                      flatSegmentCount()));
            }
            else result.add(link(1 - ringSide, otherSide, lowLead, s1));

            // A spoke without an angle opened at a range start. Its position is recorded as an
            // overlap label.
            if (!lowLead.hasAngle){

              result.overlapLabels
                .add(new LabeledPosition(1 - ringSide, otherSide,
                                         lowLead.position));
            }

            withPoints.addPair(other, m - 1);

          }

          // the run is ended

          lowLead = null;
        }
        else{

          if (insideFree){

            // start a new run

            NodeArray swapped = new NodeArray(nodes);

            swapped.swapMiddle();

            lowLead = new Spoke(m, m - 1, bendAngle(point, next, prev),
                                swapped);

            withPoints.addPair(other, m - 1);
          }
          else{

            // the run continues

            withPoints.addPair(other, m - 1);
          }
        }

        // next becomes prev for the following segment, and its on-point state carries over.
        prev.move2D(next);

        insideFree = nextInside;
      }
      else preceding = false;

      m += 1;
    }

    // Returns the spoke that opens an unfinished run, or null. The caller passes it on as below.
    return lowLead;
  }

  /**
   * Add edge ends for the segments in [start..end], on the same side.
   */
  private Spoke clipRangeSame(int ringSide, int self, int other, ILcdPoint point,
                              IntersectionCache cache, int otherSide,
                              int start, int end, EdgeList result,
                              Spoke below){

    // allocate points for the previous and the next vertex

    ILcd2DEditablePoint prev = operations().createPath();
    ILcd2DEditablePoint next = operations().createPath();

    boolean insideFree;

    // process the first vertex

    prev.move2D(flatVertexAt(start).fPoint);

    // Mirrors clipRangeCross with ringSide in place of 1 - ringSide. It records no points and no
    // overlap labels.
    if (cache.vertexInteracts(ringSide, self, other, ringSide, otherSide,
                              start))
      insideFree = coincides(point, prev) ? false : true;
    else insideFree = true;

    NodeArray nodes = getNodes();

    // lowLead is the spoke that opens the current run, if any

    Spoke lowLead = null;

    if (below == null){
      if (!insideFree) lowLead = new Spoke(start);
    }
    else lowLead = below;

    int m = start + 1;

    // preceding is true if prev holds the vertex before m

    boolean preceding = false;

    while (m <= end){

      if (cache.vertexPartInteracts(ringSide, self, other, ringSide,
                                    otherSide, m - 1)){

        if (!preceding){

          prev.move2D(flatVertexAt(m - 1).fPoint);

          if (cache.vertexInteracts(ringSide, self, other, ringSide, otherSide,
                                    m - 1)){

            if (coincides(point, prev)) insideFree = false;
            else insideFree = true;
          }
          else insideFree = true;
        }

        preceding = true;

        next.move2D(flatVertexAt(m).fPoint);

        boolean nextInside;

        if (cache.vertexInteracts(ringSide, self, other, ringSide, otherSide,
                                  m)){
          if (coincides(point, next)) nextInside = false;
          else nextInside = true;
        }
        else nextInside = true;

        if (nextInside){

          if (insideFree){

            // segments touching the point get no edge end

            if (!touchesSegment(point, m - 1)){

              NodeArray swapped = new NodeArray(nodes);

              swapped.swapMiddle();

              Spoke s1 = new Spoke(m, m - 1, bendAngle(point, next, prev),
                                   swapped);
              Spoke s2 = new Spoke(m - 1, m, bendAngle(point, prev, next),
                                   new NodeArray(nodes));

              result.add(link(ringSide, otherSide, s1, s2));
            }
          }
          else{

            // this segment ends the current run

            Spoke s1 = new Spoke(m - 1, m, bendAngle(point, prev, next),
                                 new NodeArray(nodes));

            // Same wrap rule as in clipRangeCross: an opening position past the closing one means
            // the run crossed the ring end.
            if (Objects.requireNonNull(lowLead).position > s1.position){

              // the run wraps around the end of the ring

              result.add(linkWeighted(ringSide, otherSide, lowLead, s1,
                                      flatSegmentCount()));
            }
            else result.add(link(ringSide, otherSide, lowLead, s1));

          }

          // the run is ended

          lowLead = null;
        }
        else if (insideFree){

          // start a new run

          NodeArray swapped = new NodeArray(nodes);

          swapped.swapMiddle();

          lowLead = new Spoke(m, m - 1, bendAngle(point, next, prev),
                              swapped);
        }

        prev.move2D(next);

        insideFree = nextInside;
      }
      else preceding = false;

      m += 1;
    }

    return lowLead;
  }

  /**
   * Create an edge end between two spokes and attach it to both.
   */
  private EdgeEnd link(int npart, int nsegment, Spoke sIn, Spoke sOut){

    EdgeEnd result = new EdgeEnd(npart, nsegment, sIn, sOut);

    sIn.setEdge(result);
    sOut.setEdge(result);

    return result;
  }

  /**
   * Create an edge end between two spokes, given the segment count, and
   * attach it to both.
   */
  private EdgeEnd linkWeighted(int npart, int nsegment, Spoke sIn, Spoke sOut,
                               int nsegments){

    EdgeEnd result = new EdgeEnd(npart, nsegment, sIn, sOut, nsegments);

    sIn.setEdge(result);
    sOut.setEdge(result);

    return result;
  }

  /**
   * Get the angle from pnt towards v.  With a tolerance, the angle is taken
   * towards a point interpolated between u and v instead.
   */
  private double bendAngle(ILcdPoint pnt, ILcdPoint u, ILcdPoint v){

    // With zero tolerance the angle points straight at v. Otherwise the target slides along u to
    // v. For example, segDist 10, dist 10 and tolerance 0.5 give fraction 0.05, which is 0.5 from
    // u. u and v must differ, or segDist is 0.
    if (operations().getTolerance() == 0.0) return angleBetween(pnt, v);

    double dist = distance(pnt, v);
    double segDist = distance(u, v);
    double offset = segDist - (dist - operations().getTolerance());

    double fraction = offset / segDist;

    ILcdPoint appxPnt = interpolate(u, v, fraction);

    return angleBetween(pnt, appxPnt);
  }

  /**
   * Find the angle from u to v.
   */
  private double angleBetween(ILcdPoint u, ILcdPoint v){

    // Math.atan2 gives radians in [-pi, pi], counted from the positive x axis of the coordinates
    // as given.
    double dx = v.getX() - u.getX();
    double dy = v.getY() - u.getY();

    return Math.atan2(dy, dx);
  }

  /**
   * Return the index of the first vertex which does not coincide with the
   * point, or -1 if there is none.
   */
  private int firstOutsideVertex(ILcdPoint point){

    // Scans flat vertices, not the raw array, using the tolerance of coincides().
    for (int i = 0; i < flatVertexCount(); i++)
      if (!coincides(point, flatVertexAt(i).fPoint)) return i;

    return -1;
  }

  /**
   * Distance, interpolation and coincidence all come from operations(), so the subclass decides
   * the geometry and tolerance.
   */
  protected double distance(ILcdPoint p1, ILcdPoint p2){
    return operations().distance(p1, p2);
  }

  protected ILcdPoint interpolate(ILcdPoint p1, ILcdPoint p2, double fraction){
    return operations().interpolate(p1, p2, fraction);
  }

  protected boolean coincides(ILcdPoint p1, ILcdPoint p2){
    return operations().coincides(p1, p2);
  }
}
