/*
 * Represents one vertex of a half-edge triangulation mesh. It holds its 2D position and z, an
 * output index, a component id and a winding flag, and links into the mesh through one leaving
 * half-edge plus further outgoing edges chained with getNextOutgoing. Vertices sort top to bottom
 * and then left to right. classifyVertexType reads the two boundary neighbours through the
 * incoming and leaving edges to label the vertex. findClosestOutgoingEdge chooses between several
 * outgoing edges. Methods that follow edges need leavingEdge to be set first.
 */
package com.luciad.internal.view.lightspeed.geometry.triangulation;

import com.luciad.geometry.cartesian.TLcdCartesian;

public final class MeshVertex implements Comparable {
  /**
   * One preallocated exception is thrown for every pair of equal vertices, so its stack trace
   * records where the class was initialised, not where the duplicate was found.
   */
  private static final IllegalStateException EQUAL_VERTICES_ERROR =
      new IllegalStateException("Equal vertices found.");

  private double x;
  private double y;
  private double z;

  private HalfEdge leavingEdge;
  private VertexType vertexType;
  private Side chain;

  private int fIndex;
  private int componentId;
  private int winding;

  /**
   * Orders vertices from top to bottom: a higher y sorts first, and ties go to the smaller x. For
   * this=(0,5) and o=(3,2) the result is -1. Two vertices with the same x and y throw instead of
   * returning 0.
   */
  public final int compareSweepOrder(MeshVertex o) {
    if (o.y < y) return -1;
    if (o.y > y) return 1;
    if (x < o.x) return -1;
    if (x > o.x) return 1;
    throw EQUAL_VERTICES_ERROR;
  }

  int getWinding() {
    return winding;
  }

  /**
   * Toggles winding between 0 and 1 and swaps the type with its opposite (START with SPLIT, END
   * with MERGE, and the two regular kinds). The leaving edge becomes the twin of the former
   * incoming edge, so the vertex is seen in the reverse orientation.
   */
  void flipWinding() {
    winding = 1 - winding;

    vertexType = vertexType.getOpposite();
    leavingEdge = leavingEdge.getPrev().getTwin();
  }

  final boolean isCoincident(MeshVertex o) {
    // The test uses squared distance, so points closer than 1e-10 count as coincident.
    return TLcdCartesian.squaredDistance2D(x, y, o.x, o.y) < 1.0e-20;
  }

  MeshVertex() {
  }

  MeshVertex(double aX, double aY, double aZ) {
    this.x = aX;
    this.y = aY;
    this.z = aZ;
    this.componentId = 0;
  }

  MeshVertex(int aComponentID, double aX, double aY, double aZ) {
    this.x = aX;
    this.y = aY;
    this.z = aZ;
    this.componentId = aComponentID;
  }

  /**
   * Clears every topology and classification field so the instance can be reused as a fresh
   * vertex.
   */
  void reinitialize(int aComponentID, double aX, double aY, double aZ) {
    x = aX;
    y = aY;
    z = aZ;

    componentId = aComponentID;
    leavingEdge = null;
    vertexType = null;
    chain = null;
    fIndex = 0;
    winding = 0;
  }

  public int getComponentId() {
    return componentId;
  }

  public final double getX() {
    return this.x;
  }

  public final double getY() {
    return this.y;
  }

  public final double getZ() {
    return this.z;
  }

  public final int getIndex() {
    return this.fIndex;
  }

  public final void setIndex(int aIndex) {
    this.fIndex = aIndex;
  }

  final HalfEdge getLeavingEdge() {
    return leavingEdge;
  }

  final void setLeavingEdge(HalfEdge aLeavingHalfEdge) {
    this.leavingEdge = aLeavingHalfEdge;
  }

  /**
   * Needs leavingEdge to be set. The new edge is spliced in directly after it in the list linked
   * through getNextOutgoing, which findClosestOutgoingEdge walks.
   */
  final void addLeavingEdge(HalfEdge aLeavingHalfEdge) {
    HalfEdge leaving = leavingEdge;
    HalfEdge nextOutgoing = leaving.getNextOutgoing();
    if (nextOutgoing == null) {
      leaving.setNextOutgoing(aLeavingHalfEdge);
    } else {
      aLeavingHalfEdge.setNextOutgoing(nextOutgoing);
      leaving.setNextOutgoing(aLeavingHalfEdge);
    }
  }

  final HalfEdge getIncomingEdge() {
    return leavingEdge.getPrev();
  }

  /**
   * Neighbours come from the incoming edge's origin and the leaving edge's destination. When both
   * lie later in sweep order (below), a cross product at or below zero gives START, otherwise
   * SPLIT. When both lie earlier, the same test gives END or MERGE. Otherwise one neighbour is
   * above and one below, and the type depends only on whether the left neighbour comes first.
   */
  final void classifyVertexType() {
    final MeshVertex left = getIncomingEdge().getOrigin();
    final MeshVertex right = getLeavingEdge().getDestination();
    double x0 = left.getX();
    double y0 = left.getY();
    double x1 = right.getX();
    double y1 = right.getY();

    int belowOrAbove0 = this.compareSweepOrder(left);
    int belowOrAbove1 = this.compareSweepOrder(right);

    if ( belowOrAbove0 < 0 && belowOrAbove1 < 0 ) { //both neighbours below the current vertex
      double angle = crossProduct(x0, y0, x, y, x1, y1);

      if ( angle <= 0 ) {// interior angle
        vertexType = VertexType.START;
      } else //exterior
        vertexType = VertexType.SPLIT;
    } else if ( belowOrAbove0 > 0 && belowOrAbove1 > 0 ) {//both neighbours above the current vertex
      double angle = crossProduct(x0, y0, x, y, x1, y1);

      if ( angle <= 0) {// angle < 180 degrees
        vertexType = VertexType.END;
      } else //exterior
        vertexType = VertexType.MERGE;
    }
    else // vertices in different chains, =>  cannot be split or start vertices
    {
      int belowOrAbove01 = left.compareSweepOrder(right);
      if(belowOrAbove01 < 0) {
        vertexType = VertexType.REGULAR_RIGHT;
      } else {
        vertexType = VertexType.REGULAR_LEFT;
      }
    }
  }

  final void setChain( Side aChain ) {
    this.chain = aChain;
  }

  final Side getChain() {
    return this.chain;
  }

  /**
   * Ranks the turn from edge p0→p1 to edge p1→p2 without trigonometry. The base value is minus the
   * sign of the cosine times its square, which lies in [-1, 1]; a positive cross product maps it
   * to 2 minus that. With p0=(0,0) and p1=(1,0): p2=(0,0) gives -1, p2=(1,1) gives 0, p2=(2,0)
   * gives 1 and p2=(1,-1) gives 2.
   */
  private static double pseudoAngle(
      double aX0, double aY0,
      double aX1, double aY1,
      double aX2, double aY2 ) {

    double vx1 = aX1 - aX0;
    double vy1 = aY1 - aY0;
    double vx2 = aX1 - aX2;
    double vy2 = aY1 - aY2;

    double crossProduct = vx1*vy2 - vx2*vy1;

    double unnormalizedSignedDot = vx1*vx2 + vy1*vy2;
    int sign = unnormalizedSignedDot > 0 ? 1 : -1;

    double signedSquaredCosAngle = - sign * unnormalizedSignedDot * unnormalizedSignedDot /
                                   ((vx1*vx1 + vy1*vy1) * (vx2*vx2 + vy2*vy2));

    // On the left side of the edge modify the angle
    if(crossProduct > 0) {
      signedSquaredCosAngle = 2 - signedSquaredCosAngle;
    }

    return signedSquaredCosAngle;
  }

  /**
   * Calculates the cross product of two lines in 2D
   *
   * @param aX0 X-coordinate of the first point
   * @param aY0 Y-coordinate of the first point
   * @param aX1 X-coordinate of the point shared by both lines
   * @param aY1 Y-coordinate of the point shared by both lines
   * @param aX2 X-coordinate of the third point
   * @param aY2 Y-coordinate of the third point
   * @return The cross product of the two given lines
   */
  private static double crossProduct( double aX0, double aY0,
                                      double aX1, double aY1,
                                      double aX2, double aY2 ) {
    // Both vectors are taken toward the shared point: v10 = p1 - p0 and v21 = p1 - p2. For
    // p0=(0,0), p1=(1,1), p2=(2,0) the result is 1*1 - (-1)*1 = 2.
    double v10x = aX1 - aX0;
    double v10y = aY1 - aY0;
    double v21x = aX1 - aX2;
    double v21y = aY1 - aY2;

    return v10x*v21y - v21x*v10y;
  }

  VertexType getVertexType() {
    return vertexType;
  }

  @Override
  public final String toString() {
    return componentId+"-"+fIndex + " : " + x+ "," +y;
  }

  /**
   * A single leaving edge is returned without any visited check. Otherwise aEdge's destination is
   * the pivot: visited edges and aEdge's twin are skipped, and the edge with the lowest
   * pseudoAngle is kept. The result is null when every edge is skipped.
   */
  final HalfEdge findClosestOutgoingEdge(HalfEdge aEdge) {
    HalfEdge leavingHalfEdge = leavingEdge;
    if ( leavingHalfEdge.getNextOutgoing() == null )
    {
      return leavingHalfEdge;
    }

    double minAngle = Double.MAX_VALUE;
    HalfEdge result = null;
    while ( leavingHalfEdge != null ) {
      if ( !leavingHalfEdge.isVisited() && ( aEdge.getTwin() != leavingHalfEdge ) ) {
        final MeshVertex v0 = aEdge.getOrigin();
        final MeshVertex v1 = aEdge.getDestination();
        final MeshVertex v2 = leavingHalfEdge.getDestination();
        double angle = pseudoAngle( v0.x, v0.y, v1.x, v1.y, v2.x, v2.y );
        // A candidate within 1e-10 of the current minimum is reported as an error instead of being
        // resolved arbitrarily.
        if ( Math.abs( angle - minAngle ) < 1.0e-10 ) {
          // Higher precision is required.
          throw new IllegalStateException( "Cannot determine closest outgoing edge: angles are not different enough" );
        }
        if ( angle < minAngle ) {
          minAngle = angle;
          result = leavingHalfEdge;
        }
      }
      leavingHalfEdge = leavingHalfEdge.getNextOutgoing();
    }
    return result;
  }

  @Override
  public int compareTo( Object o ) {
    return compareSweepOrder( (MeshVertex) o );
  }

  enum VertexType {
    START,
    END,
    SPLIT,
    MERGE,
    REGULAR_LEFT,
    REGULAR_RIGHT;

    private VertexType opposite;

    static {
      // Opposites are assigned here because an enum constant cannot refer to a later constant
      // while it is being constructed.
      START.opposite = SPLIT;
      SPLIT.opposite = START;
      END.opposite   = MERGE;
      MERGE.opposite = END;
      REGULAR_LEFT.opposite  = REGULAR_RIGHT;
      REGULAR_RIGHT.opposite = REGULAR_LEFT;
    }

    VertexType getOpposite() {
      return opposite;
    }
  }

  enum Side {LEFT, RIGHT}
}
