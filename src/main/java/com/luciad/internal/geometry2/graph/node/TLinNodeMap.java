package com.luciad.internal.geometry2.graph.node;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;

import java.util.Collection;
import java.util.TreeMap;

public class TLinNodeMap {

  /**
   * The nodes, keyed by their coordinate.
   */
  TreeMap<TLinCoordinate, TLinNode> nodes = new TreeMap<>();


  /**
   * Adds a new node for the specified coordinate.
   * <p/>
   * If a node was already added for the specified coordinate, this
   * method will simply return that node instance.
   *
   * @param aCoordinate the coordinate to add the node for.
   *
   * @return the node that was either found or created.
   */
  public TLinNode addNode(TLinCoordinate aCoordinate) {
    // Lookup uses the TreeMap ordering of TLinCoordinate, so coordinates that compare as equal
    // share one node.
    TLinNode node = nodes.get(aCoordinate);
    if (node == null) {
      // New nodes get a label with one position.
      node = new TLinNode(aCoordinate, new TLinLabel(1));
      nodes.put(aCoordinate, node);
    }
    return node;
  }

  public Collection<TLinNode> values() {
    return nodes.values();
  }
}
