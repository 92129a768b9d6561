package com.luciad.internal.shape.shape2D.bufferop;

import com.vividsolutions.jts.algorithm.LineIntersector;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.geomgraph.Position;

import java.util.ArrayList;
import java.util.List;

/* package-private */ class OffsetCurveBuilder {
  /**
   * The default number of facets into which to divide a fillet of 90 degrees.
   * A value of 8 gives less than 2% max error in the buffer distance.
   * For a max error of < 1%, use QS = 12.
   * For a max error of < 0.1%, use QS = 18.
   */
  public static final int DEFAULT_QUADRANT_SEGMENTS = 8;
  /**
   * Handed to toArray so the result is typed Coordinate[]. An empty point list yields an empty
   * array.
   */
  private static final Coordinate[] EMPTY_COORDINATES = new Coordinate[0];

  private BufferOpAlgorithms bufferOpAlgorithms;
  private LineIntersector lineIntersector;

  private double distance = 0.0;
  private PrecisionModel precisionModel;
  private int endCapStyle = BufferOp.CAP_ROUND;

  /**
   * Example: 8 quadrant segments give (π/2)/8 = π/16, about 0.196 radians per arc facet.
   */
  private double quadrantAngleIncrement;  // angle between vertex segments

  /**
   * Points of the curve being built. init replaces the list before each curve.
   */
  private ArrayList offsetPoints;


  /**
   * Creates a new curve builder using the default quadrant segments
   *
   * @param precisionModel the precision model used to perform
   * numeric rounding on constructed buffer curves.
   */
  public OffsetCurveBuilder(PrecisionModel precisionModel, BufferOpAlgorithms intersectionAlgorithms, LineIntersector lineIntersector) {
    this(precisionModel, DEFAULT_QUADRANT_SEGMENTS, intersectionAlgorithms, lineIntersector);
  }

  /**
   * Creates a new curve builder
   *
   * @param precisionModel the precision model used to perform
   * numeric rounding on constructed buffer curves.
   */
  public OffsetCurveBuilder(PrecisionModel precisionModel, int quadrantSegments, BufferOpAlgorithms intersectionAlgorithms, LineIntersector lineIntersector) {
    this.precisionModel = precisionModel;
    this.bufferOpAlgorithms = intersectionAlgorithms;
    this.lineIntersector = lineIntersector;
    // Counts below 1 are clamped to 1, so the increment is at most π/2 and never divides by zero.
    int limitedQuadSegs = quadrantSegments < 1 ? 1 : quadrantSegments;
    quadrantAngleIncrement = (Math.PI / 2.0) / limitedQuadSegs;
  }

  public void setEndCapStyle(int endCapStyle) {
    this.endCapStyle = endCapStyle;
  }

  /**
   * Returns a list holding one closed coordinate array, or an empty list when distance <= 0.
   */
  public List getLineCurve(Coordinate[] inputPts, double distance)
  {
    List lineList = new ArrayList();

    // a zero or negative width buffer of a line/point is empty
    if (distance <= 0.0)
      return lineList;

    init(distance);
    // A single point only gives a circle with round caps. Other cap styles leave no points, and an
    // empty array is returned.
    if (inputPts.length <= 1) {
      switch (endCapStyle) {
      case BufferOp.CAP_ROUND :
        addCircle(inputPts[0], distance);
      }
    }
    else {
      switch (endCapStyle) {
        case BufferOp.CAP_ROUND :
        case BufferOp.CAP_BUTT :
          buildLine(inputPts);
          break;
        case BufferOp.CLOSED :
          // Repeats the first point so the offset walk also covers the segment back to the start.
          Coordinate[] coords = new Coordinate[inputPts.length + 1];
          System.arraycopy(inputPts, 0, coords, 0, inputPts.length);
          coords[coords.length - 1] = inputPts[0];
          buildLine(coords);
          break;
      }
    }
    Coordinate[] lineCoord = getCoordinates();
    lineList.add(lineCoord);
    return lineList;
  }

  /**
   * Inputs of two or fewer points are buffered as lines. A zero distance returns the ring itself.
   */
  public List getRingCurve(Coordinate[] inputPts, int side, double distance)
  {
    List lineList = new ArrayList();
    init(distance);
    if (inputPts.length <= 2)
      return getLineCurve(inputPts, distance);

    // optimize creating ring for for zero distance
    if (distance == 0.0) {
      // Copies so that later changes to the result cannot reach the input geometry.
      lineList.add( copyCoordinates(inputPts) );
      return lineList;
    }
    buildRing(inputPts, side);
    lineList.add( getCoordinates() );
    return lineList;
  }

  private static Coordinate[] copyCoordinates(Coordinate[] pts)
  {
    Coordinate[] copy = new Coordinate[pts.length];
    for(int i=0; i < copy.length; i++) {
      copy[i] = new Coordinate(pts[i]);
    }
    return copy;
  }

  /**
   * Must run before each curve because one builder instance is reused for many curves.
   */
  private void init(double distance)
  {
    this.distance = distance;
    offsetPoints = new ArrayList();

  }

  /**
   * Closes the curve by appending the first point when it differs from the last. Curves with 0 or
   * 1 points are left as they are.
   */
  private Coordinate[] getCoordinates()
  {
    if (offsetPoints.size() > 1) {
      Coordinate start = (Coordinate) offsetPoints.get(0);
      Coordinate end = (Coordinate) offsetPoints.get(offsetPoints.size() -1);
      if (!start.equals(end))
        addPt(start);
      }
    return (Coordinate[]) offsetPoints.toArray(EMPTY_COORDINATES);
  }

  /**
   * Walks forward offsetting to the left and caps the far end. It then walks backward, again
   * offsetting to the left (the right of the forward direction), caps the start and closes the
   * ring. Needs at least two points.
   */
  private void buildLine(Coordinate[] inputPts)
  {
    int n = inputPts.length - 1;

    initSideSegments(inputPts[0], inputPts[1], Position.LEFT);
    for (int i = 2; i <= n; i++) {
      addNextSegment(inputPts[i], true);
    }
    addLastSegment();
    addLineEndCap(inputPts[n - 1], inputPts[n]);

    // add reversed segments on other side

    initSideSegments(inputPts[n], inputPts[n - 1], Position.LEFT);
    for (int i = n - 2; i >= 0; i--) {
      addNextSegment(inputPts[i], true);
    }
    addLastSegment();
    addLineEndCap(inputPts[1], inputPts[0]);

    closeRing();
  }

  /**
   * Starts from the segment that ends at inputPts[0]. The first joint passes false, so interior
   * points of that first offset are not emitted at the start.
   */
  private void buildRing(Coordinate[] inputPts, int side)
  {
    // build the ring with appropriate side offsets
    int n = inputPts.length - 1;

    initSideSegments(inputPts[n - 1], inputPts[0], side);
    for (int i = 1; i <= n; i++) {
      boolean addStartPoint = i != 1;
      addNextSegment(inputPts[i], addStartPoint);
    }
    closeRing();
  }

  /**
   * Adds a rounded copy; the caller's coordinate is untouched. A point equal to the last stored
   * one after rounding is dropped, so consecutive duplicates are never stored.
   */
  private void addPt(Coordinate pt)
  {
    Coordinate bufPt = new Coordinate(pt);
    precisionModel.makePrecise(bufPt);
    // don't add duplicate points
    if (offsetPoints.size() >= 1) {
      Coordinate lastPt = (Coordinate) offsetPoints.get(offsetPoints.size() - 1);
      if (bufPt.equals(lastPt))
        return;
    }
    offsetPoints.add(bufPt);
  }

  /**
   * Appends a copy so the first and last entries are distinct objects. An empty list is left
   * alone.
   */
  private void closeRing()
  {
    if (offsetPoints.size() < 1) return;
    Coordinate startPt = new Coordinate((Coordinate) offsetPoints.get(0));
    Coordinate lastPt = (Coordinate) offsetPoints.get(offsetPoints.size() - 1);
    if (startPt.equals(lastPt)) return;
    offsetPoints.add(startPt);
  }

  /**
   * Scratch segments reused across calls. Their endpoints get z assigned explicitly so the offset
   * computation sees the input heights.
   */
  private LineSegment prevSegment = new LineSegment();
  private LineSegment currSegment = new LineSegment();

  private Coordinate[] prevOffset;
  private Coordinate[] currOffset;
  private Coordinate prevPoint;
  private Coordinate currPoint;
  private Coordinate nextPoint;
  private int side = Position.ON;

  /**
   * Starts a walk on one side. It only computes the first segment's offset and adds no points.
   */
  private void initSideSegments(Coordinate s1, Coordinate s2, int side)
  {
    currPoint = s1;
    nextPoint = s2;
    this.side = side;
    currSegment.setCoordinates(s1, s2);
    currSegment.getCoordinate(0).z = s1.z;
    currSegment.getCoordinate(1).z = s2.z;
    currOffset = bufferOpAlgorithms.computeOffsetSegment(currSegment, side, distance);
  }

  /**
   * Slides the window one vertex forward, computes the new segment's offset, and emits the joint
   * at currPoint. Interior offset points are skipped at index 0 (already emitted) and at the last
   * index (emitted by the joint).
   */
  private void addNextSegment(Coordinate p, boolean addStartPoint)
  {
    // s0-s1-s2 are the coordinates of the previous segment and the current one
    prevPoint = currPoint;
    currPoint = nextPoint;
    nextPoint= p;

    prevSegment.setCoordinates(prevPoint, currPoint);
    prevSegment.getCoordinate(0).z = prevPoint.z;
    prevSegment.getCoordinate(1).z = currPoint.z;
    prevOffset = currOffset;

    currSegment.setCoordinates(currPoint, nextPoint);
    currSegment.getCoordinate(0).z = currPoint.z;
    currSegment.getCoordinate(1).z = nextPoint.z;
    currOffset = bufferOpAlgorithms.computeOffsetSegment(currSegment, side, distance);

    // If the two points are equal for some reason then we can't yet make any decisions about whether they're needed or not
    if (currPoint.equals(nextPoint)) {
      return;
    }

    int orientation = bufferOpAlgorithms.orientationIndex(prevPoint, currPoint, nextPoint);
    // An outside turn is a turn away from the offset side. There the two offsets separate and the
    // gap is filled with an arc.
    boolean outsideTurn =
      (orientation == BufferOpAlgorithms.RIGHT && side == Position.LEFT)
      || (orientation == BufferOpAlgorithms.LEFT && side == Position.RIGHT);

    if (orientation == BufferOpAlgorithms.STRAIGHT) {
      // Straight line - simplest case - no need to connect with an arc
      if (addStartPoint) {
        for (int i = 1; i < prevOffset.length - 1; i++) {
          addPt(prevOffset[i]);
        }
      }

      // Detect if the line goes back to the previous point
      lineIntersector.computeIntersection(prevPoint, currPoint, currPoint, nextPoint);
      int numInt = lineIntersector.getIntersectionNum();
      // Two intersection points mean the collinear segments overlap, so the line reverses at
      // currPoint.
      if (numInt >= 2) {
        // The line doubles back: go around the vertex with an arc
        addArc(currPoint, prevOffset[prevOffset.length - 1], currOffset[0], BufferOpAlgorithms.RIGHT, distance);
      } else {
        addPt(prevOffset[prevOffset.length - 1]);
      }
    }
    else if (outsideTurn) {
      // Turning around the outside of the shape. Insert an arc between segments.
      if (addStartPoint) {
        for (int i = 1; i < prevOffset.length - 1; i++) {
          addPt(prevOffset[i]);
        }
      }
      addArc(currPoint, prevOffset[prevOffset.length - 1], currOffset[0], orientation, distance);
    }
    else {
      // The offsets cross here. Both are trimmed to their first crossing. Example: two-point
      // offsets crossing at X leave prevOffset = [p0, X] and currOffset = [X, c1].
      int offset0Index = 0;
      int offset1Index = 0;
      // Turning inside the shape. Adjust the offset segments to intersect.
      // offset1Index is not reset between the outer iterations.
      Coordinate intersection = null;
      for (; offset0Index < prevOffset.length - 1 && intersection == null; offset0Index++) {
        for (; offset1Index < currOffset.length - 1 && intersection == null; offset1Index++) {
          lineIntersector.computeIntersection(prevOffset[offset0Index], prevOffset[offset0Index + 1], currOffset[offset1Index], currOffset[offset1Index + 1]);
          if (lineIntersector.hasIntersection()) {
            intersection = lineIntersector.getIntersection(0);
          }
        }
      }
      // The loop increments both indices once past the matching segments, which the sizes below
      // rely on.
      if (intersection != null) {
        Coordinate[] newOffset0 = new Coordinate[offset0Index + 1];
        System.arraycopy(prevOffset, 0, newOffset0, 0, newOffset0.length - 1);
        newOffset0[newOffset0.length - 1] = intersection;
        prevOffset = newOffset0;
        Coordinate[] newOffset1 = new Coordinate[currOffset.length - offset1Index + 1];
        newOffset1[0] = intersection;
        System.arraycopy(currOffset, offset1Index, newOffset1, 1, newOffset1.length - 1);
        currOffset = newOffset1;
        if (addStartPoint) {
          for (int i = 1; i < prevOffset.length - 1; i++) {
            addPt(prevOffset[i]);
          }
        }
        addPt(intersection);
      } else {
        if (addStartPoint) {
          for (int i = 1; i < prevOffset.length - 1; i++) {
            addPt(prevOffset[i]);
          }
        }
        // If the offset ends nearly coincide, a single point suffices
        if (bufferOpAlgorithms.distance(prevOffset[prevOffset.length - 1], currOffset[0]) < distance / 1000) {
          addPt(prevOffset[prevOffset.length - 1]);
        } else {
          addPt(prevOffset[prevOffset.length - 1]);
          addPt(currPoint);
          addPt(currOffset[0]);
        }
      }
    }
  }

  /**
   * Starts at index 1 because the last joint already added the first offset point.
   */
  private void addLastSegment()
  {
    for (int i = 1; i < currOffset.length; i++) {
      addPt(currOffset[i]);
    }
  }


  /**
   * Adds a cap to the end of a linestring.
   * The cap constructed depends on the cap style.
   *
   * A flat cap is simply the endpoints of the two
   * offset segments.
   * A round cap is constructed by filleting around the endpoint.
   *
   * @param before the second-to-last endpoint of the input line
   * @param end the endpoint of the input line
   */
  private void addLineEndCap(Coordinate before, Coordinate end)
  {
    LineSegment seg = new LineSegment(before, end);

    //compute the 2 offset segments of the last segment
    Coordinate[] offsetL = bufferOpAlgorithms.computeOffsetSegment(seg, Position.LEFT, distance);
    Coordinate[] offsetR = bufferOpAlgorithms.computeOffsetSegment(seg, Position.RIGHT, distance);

    switch (endCapStyle) {
    case BufferOp.CAP_ROUND :
    case BufferOp.CLOSED :
      // add offset points around the cap to ensure a smooth curve
      double startAngle = bufferOpAlgorithms.calculateAngle(end, offsetL[offsetL.length - 1]);
      double endAngle = bufferOpAlgorithms.calculateAngle(end, offsetR[offsetR.length - 1]);

      addPt(offsetL[offsetL.length - 1]);//Hack to put the given point just where you want it.
      addArcSegments(end, startAngle, endAngle, BufferOpAlgorithms.RIGHT, distance);
      addPt(offsetR[offsetR.length - 1]);//Hack to finish at exactly the given point.
      break;
    case BufferOp.CAP_BUTT :
      addPt(offsetL[offsetL.length - 1]);//Hack to put the given point just where you want it.
      addPt(offsetR[offsetR.length - 1]);//Hack to finish at exactly the given point.
      break;
  }
  }

  /**
   * Shifts the start angle by 2π so the sweep runs the requested way. Equal angles become a full
   * 2π turn.
   */
  private void addArc(Coordinate center, Coordinate from, Coordinate to,
                      int direction, double distance)
  {
    double startAngle = bufferOpAlgorithms.calculateAngle(center, from);
    double endAngle = bufferOpAlgorithms.calculateAngle(center, to);
    if (direction == BufferOpAlgorithms.RIGHT) {
      if (startAngle <= endAngle) startAngle += 2.0 * Math.PI;
    } else { // direction is counterclockwise
      if (startAngle >= endAngle) startAngle -= 2.0 * Math.PI;
    }
    addPt(from);
    addArcSegments(center, startAngle, endAngle, direction, distance);
    addPt(to);
  }

  /**
   * Adds points for a circular fillet arc
   * between two specified angles.
   * The start and end point for the fillet are not added -
   * the caller must add them if required.
   * Direction is left (CCW) or right (CW)
   *
   * @param direction is -1 for a CW angle, 1 for a CCW angle
   * @param radius the radius of the fillet
   */
  private void addArcSegments(Coordinate p,
                              double startAngle, double endAngle,
                              int direction,
                              double radius)
  {
    // Any direction other than RIGHT is treated as counterclockwise.
    int directionFactor = direction == BufferOpAlgorithms.RIGHT ? -1 : 1;

    double totalAngle = Math.abs(startAngle - endAngle);
    // Rounds to the nearest count. Example: a sweep of π/2 with increment π/16 gives 8.5, so 8
    // facets. A sweep under half an increment adds nothing.
    int nSegs = (int) (totalAngle / quadrantAngleIncrement + 0.5);

    if (nSegs < 1) {
      return;
    }
    // choose angle increment so that each segment has equal length
    double currAngleInc = totalAngle / nSegs;
    double currAngle = currAngleInc;
    // Stops before totalAngle, so the end point is left to the caller and about nSegs - 1 interior
    // points are added.
    for (; currAngle < totalAngle; currAngle += currAngleInc) {
      double angle = startAngle + directionFactor * currAngle;
      Coordinate pt = bufferOpAlgorithms.pointAtDistance(p, radius, angle);
      addPt(pt);
    }
  }

  /**
   * Starts at angle 0 and sweeps 2π clockwise. getCoordinates adds the closing point.
   */
  private void addCircle(Coordinate p, double distance)
  {
    Coordinate pt = bufferOpAlgorithms.pointAtDistance(p, distance, 0.0);
    addPt(pt);
    addArcSegments(p, 0.0, 2 * Math.PI, -1, distance);
  }
}
