package com.luciad.internal.topology.edges;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.topology.graph.Spoke;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of spokes that counts, for each of the two sides, the spokes whose edge collapses onto
 * that side. A side with exactly one such spoke takes that spoke's label.
 */
public abstract class EdgeList extends ArrayList implements EdgeCollector {
  protected NodeArray[] sideLabels = new NodeArray[2];
  protected int[] collapseCounts = {0, 0};

  public EdgeList(Spoke spoke) {
    addEdge(spoke);
  }

  @Override
  public boolean addEdge(Spoke spoke) {
    // Counts the spoke before storing it so hasCollapsed and collapseSide see every spoke; side
    // must be 0 or 1.
    collapseCounts[spoke.edge.side]++;
    return super.add(spoke);
  }

  @Override
  public boolean hasCollapsed(int side) {
    return collapseCounts[side] > 0;
  }

  @Override
  public NodeArray getSideLabel(int side) {
    return sideLabels[side];
  }

  /**
   * Throws if more than one spoke collapses onto the side. With exactly one, that spoke's label
   * becomes the side label. With none, the side label is left unchanged.
   */
  protected void collapseSide(int side) {
    if (collapseCounts[side] > 1) {
      throw new IllegalStateException("Two collapsing edges of a 2D shape.");
    }
    if (collapseCounts[side] == 1) {
      for (Iterator it = iterator(); it.hasNext(); ) {
        Spoke spoke = (Spoke) it.next();
        if (spoke.edge.side == side) {
          sideLabels[side] = spoke.label;
        }
      }
    }
  }

  @Override
  public boolean add(Object o) {
    // Routes ArrayList.add through addEdge so the counts stay in step; a non-Spoke throws
    // ClassCastException.
    return addEdge((Spoke) o);
  }
}
