/*
 * A list of edge ends that also carries a merged flag and the overlap labels gathered for the same
 * position.
 */
package com.luciad.internal.topology.graph;

import com.luciad.internal.relate2.LabeledPosition;

import java.util.ArrayList;

public class EdgeList extends ArrayList<EdgeEnd> {
  public boolean merged;
  public ArrayList<LabeledPosition> overlapLabels;

  public EdgeList() {
    this.merged = false;
		this.overlapLabels = new ArrayList<>();
	}
}
