/*
 * Models one candidate edge for simplification as two vertex indices into the owner's mesh. Every
 * index read goes through the mesh's findRoot, so the edge follows vertices that have been merged
 * since it was built. The quadric `segment`, the `anchor` point and `length` are computed together
 * on first use and cached until `invalidate` clears them. `length` is the quadric error at the
 * anchor, not a distance. `lock` marks both current endpoints in the mesh, and `touchesLocked`
 * reads those marks.
 */
package com.luciad.internal.border;

import com.luciad.shape.spatial.EditablePoint3D;
import com.luciad.shape.spatial.XYZPoint;

import java.util.Optional;

/** Simplification edge operations and state */
class Edge {
  /**
   * Raw indices as given at construction; `compute` may swap them, so read them only through the
   * root-resolving getters.
   */
  private int startIndex;
  private int endIndex;
  private final boolean useMidpoint;

  /**
   * Null means not yet computed; this field is package-visible, so direct reads skip the lazy
   * computation that `getSegment` does.
   */
  Quadric segment;
  private Double length;
  private EditablePoint3D anchor;

  final EdgeBuilder owner;

  Edge(EdgeBuilder owner, Integer start, Integer end, boolean useMidpoint) {
    this.owner = owner;
    startIndex = start;
    endIndex = end;
    this.useMidpoint = useMidpoint;
    length = null;
    segment = null;
    anchor = null;
  }

  /**
   * Both endpoints can resolve to the same root after merges, which is what `isValid` detects.
   */
  int getStartIndex() {
    return owner.mesh.findRoot(startIndex, false);
  }

  int getEndIndex() {
    return owner.mesh.findRoot(endIndex, false);
  }

  EditablePoint3D getStartVertex() {
    return owner.mesh.getPoints()[getStartIndex()];
  }

  EditablePoint3D getEndVertex() {
    return owner.mesh.getPoints()[getEndIndex()];
  }

  public void lock() {
    owner.mesh.mark(getStartIndex());
    owner.mesh.mark(getEndIndex());
  }

  public boolean touchesLocked() {
    return owner.mesh.isMarked(getStartIndex()) || owner.mesh.isMarked(getEndIndex());
  }

  public boolean isValid() {
    // endpoints must differ
    return getStartIndex() != getEndIndex();
  }

  /**
   * The three getters share one `compute` call, so any getter fills all three caches.
   */
  public double getLength() {
    if (length == null) {
      compute();
    }
    return length;
  }

  public EditablePoint3D getAnchor() {
    if (anchor == null) {
      compute();
    }
    return anchor;
  }

  public Quadric getSegment() {
    if (segment == null) {
      compute();
    }
    return segment;
  }

  /**
   * Clearing the cache makes the next getter recompute against the mesh's current roots and
   * quadrics.
   */
  final void invalidate() {
    length = null;
    segment = null;
    anchor = null;
  }

  private boolean isStartBorder() {
    return EdgeType.isBorderLike(owner.mesh.getVertexTypes()[getStartIndex()]);
  }

  private boolean isEndBorder() {
    return EdgeType.isBorderLike(owner.mesh.getVertexTypes()[getEndIndex()]);
  }

  public boolean isInterior() {
    return EdgeType.isBorderTile(owner.mesh.getVertexTypes()[getStartIndex()]) && EdgeType.isBorderTile(owner.mesh.getVertexTypes()[getEndIndex()]);
  }

  private void compute() {
    if (getStartIndex() == getEndIndex()) {
      length = Double.MAX_VALUE;
    }

    // The edge quadric is built from the quadrics of both current endpoints.
    segment = new Quadric(owner.mesh.getQuadrics()[getStartIndex()], owner.mesh.getQuadrics()[getEndIndex()]);
    if (isStartBorder()) {
      anchor = getStartVertex();
    } else if (isEndBorder()) {
      anchor = getEndVertex();
      // Swapping the stored indices makes the border vertex the start from now on, so later reads
      // see the anchor at the start.
      swapEndpoints();
    } else if (useMidpoint) {
      anchor = midpoint();
    } else if (ErrorPointMode.MINIMAL_ERROR_ENDPOINT.equals(owner.endpointMode)) {
      // prefer a solution that introduces minimal error at one of the endpoints instead of landing at midpoint
      anchor = segment.error(getStartVertex()) < segment.error(getEndVertex()) ? getStartVertex() : getEndVertex();
    } else {
      // The optimal position is kept only if it lies within a quarter of the endpoint distance
      // from the midpoint; for endpoints 8 apart it must be within 2 of the midpoint, otherwise
      // the midpoint is used.
      Optional<EditablePoint3D> optimum = segment.getOptimalPosition();

      EditablePoint3D midpoint = midpoint();
      double view = com.luciad.math.geometry.PointMath.distance(getStartVertex(), getEndVertex());

      anchor = optimum.flatMap(point -> com.luciad.math.geometry.PointMath.distance(point, midpoint) > view / 4 ? Optional.empty() : optimum).orElse(midpoint);
    }

    // The edge is ranked by the error at the chosen anchor.
    length = segment.error(anchor);
  }

  private void swapEndpoints() {
    int swp =  startIndex;
    startIndex = endIndex;
    endIndex = swp;
  }

  private EditablePoint3D midpoint() {
    return new XYZPoint(
        (getStartVertex().getX() + getEndVertex().getX()) * .5,
        (getStartVertex().getY() + getEndVertex().getY()) * .5,
        (getStartVertex().getZ() + getEndVertex().getZ()) * .5
    );
  }

  @Override
  public String toString() {
    return "[" + startIndex + "," + endIndex + "][" + getStartIndex() + "," + getEndIndex() + "](" + isStartBorder() + ")(" + isEndBorder() + "):" + String.format("%.8f", length);
  }
}
