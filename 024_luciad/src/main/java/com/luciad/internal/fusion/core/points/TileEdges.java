/*
 * Keeps the edge views for one ring index, one view per registered ring link with that index, in a
 * list sorted by first edge index. MergedFaceShape creates one instance per ring index and calls
 * addEdge when it registers a ring and removeEdge when it unregisters one. Adding checks the
 * interpolation and the index and rejects duplicates, while removing fails if no matching edge is
 * present.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.AbstractVertex;
import com.luciad.shape.VertexEdge;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TileEdges extends AbstractVertex {

  /**
   * Two views with the same first edge index compare as equal, so the ring a view belongs to plays
   * no part in the ordering.
   */
  private static final Comparator<EdgeRingView> EDGE_ORDER = new EdgeComparator();

  private final int index;
  private final ILcdGeoReference reference;
  private final String interpolationType;
  private ArrayList<EdgeRingView> edges;

  public TileEdges(int aIndex, ILcdGeoReference aReference, String interpolationType) {
    this.index = aIndex;
    this.reference = aReference;
    this.interpolationType = interpolationType;
    edges = new ArrayList<>();
  }

  @Override
  public Object clone() {
    throw new UnsupportedOperationException();
  }

  public int getIndex() {
    return index;
  }

  public void addEdge(LinFaceRing aEdge, EdgeLink aLink) {
    if (!aEdge.getInterpolation().equals(interpolationType)) {
      throw new IllegalArgumentException("Interpolation of face ring does not match: " + aEdge.getInterpolation() + ", expected: " + interpolationType);
    }
    if (aLink.getRingIndex() != index) {
      throw new IllegalArgumentException("Ring indexes do not match");
    }
    EdgeRingView edge = new EdgeRingView(aEdge, aLink, reference, interpolationType);
    // find sorted position
    int pos = ~Collections.binarySearch(edges, edge, EDGE_ORDER);
    if (pos < 0) {
      throw new IllegalArgumentException("Edge already added");
    }
    edges.add(pos, edge);
    invalidateObject();
  }

  public void removeEdge(LinFaceRing aEdge, EdgeLink aLink) {
    // The lookup builds a fresh view and matches it through the comparator alone, so any stored
    // edge with the same first edge index is the one removed.
    EdgeRingView edge = new EdgeRingView(aEdge, aLink, reference, interpolationType);
    int pos = Collections.binarySearch(edges, edge, EDGE_ORDER);
    if (pos < 0) {
      throw new IllegalArgumentException("Edge not added");
    }
    edges.remove(pos);
    invalidateObject();
  }

  @Override
  public int getEdgeCount() {
    return edges.size();
  }

  public EdgeRingView getEdge(int aIndex) throws IndexOutOfBoundsException {
    return edges.get(aIndex);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Equality uses the inherited check plus the index, and the edge list is not compared.
    if (!super.equals(o)) {
      return false;
    }

    final TileEdges other = (TileEdges) o;
    if (index != other.index) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + index;
    return result;
  }

  @Override
  public VertexEdge getEdgeAt(int aIndex) throws IndexOutOfBoundsException {
    return getEdge(aIndex);
  }

}
