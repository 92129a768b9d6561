/*
 * Attaches a label reference to an edge/object index. equals and compareTo ignore the label.
 */
package com.luciad.internal.geometry2.intersector;

import com.luciad.internal.geometry2.graph.TLinLabel;

public class TLinLabeledIndex extends TLinIndex {

  public TLinLabel fLabel;

  public TLinLabeledIndex(int aEdgeIndex, int aObjectIndex, TLinLabel aLabel) {
    super(aEdgeIndex, aObjectIndex);
    fLabel = aLabel;
  }
}
