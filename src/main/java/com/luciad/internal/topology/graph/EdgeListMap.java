/*
 * Sorted map from recorded position to edge list, so RecordedPosition must be comparable for put
 * and get to work.
 */
package com.luciad.internal.topology.graph;

import com.luciad.internal.relate2.RecordedPosition;

import java.util.TreeMap;

public class EdgeListMap extends TreeMap<RecordedPosition, EdgeList> {

  public void putOrMerge(RecordedPosition pos, EdgeList list) {
    EdgeList existing = this.get(pos);
    if (existing == null) {
      this.put(pos, list);
    } else {
      // The incoming list's ends and overlap labels are appended to the stored list; the argument
      // itself is not kept.
      existing.addAll(list);
      existing.overlapLabels.addAll(list.overlapLabels);
    }
  }
}
