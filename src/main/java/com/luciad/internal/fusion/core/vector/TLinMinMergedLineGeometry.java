/*
 * Keeps a line geometry's interpolation and makes each of its merged parts a LineMergedEdge. The
 * parent ALinLineGeometry builds these from single edges through createMergedEdge, and each part
 * builds its merged successors the same way. invalidateObject is passed on to every part.
 */
package com.luciad.internal.fusion.core.vector;

import java.util.List;

/**
 * A line geometry built up tile by tile, such as the outline ring of a merged area: the edges of
 * the tiles loaded so far, merged into parts of consecutive edges (the node that two consecutive
 * edges share is kept once).
 */
public class TLinMinMergedLineGeometry extends ALinLineGeometry {

  private final String fInterpolation;

  public TLinMinMergedLineGeometry(String aInterpolation) {
    fInterpolation = aInterpolation;
  }

  @Override
  public String getInterpolation() {
    return fInterpolation;
  }

  @Override
  public void invalidateObject() {
    for (MergedEdge part : fMergedEdges) {
      part.invalidateObject();
    }
  }

  @Override
  protected MergedEdge createMergedEdge(ILinEdge aEdge) {
    return new LineMergedEdge(aEdge);
  }

  private static class LineMergedEdge extends MergedEdge {

    LineMergedEdge(ILinEdge aEdge) {
      super(aEdge, true);
    }

    LineMergedEdge(List<ILinEdge> aEdges) {
      super(aEdges, true);
    }

    @Override
    protected MergedEdge createMergedEdge(List<ILinEdge> aEdges) {
      return new LineMergedEdge(aEdges);
    }
  }
}
