/*
 * Bundles the nodes of a filter's data flow graph with its port lists and caches their combined
 * hash at construction. Equality first rejects on differing hashes and then compares all four
 * lists, so graphs built from identical tile trees can be matched against each other.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

import com.luciad.internal.util.collections.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data flow graph that represents an image filter.
 */
public class KernelGraph {
  /**
   * Operations in this graph.
   */
  private final List<KernelNode> nodes;

  /**
   * Composite list of input and output ports.
   */
  private final ArrayList<KernelPort> ports;

  /**
   * List of input ports.
   */
  private final ArrayList<OutputPort> inputs;

  /**
   * List of output ports.
   */
  private final ArrayList<OutputPort> operations;

  /**
   * Flat hash of this graph.
   */
  private final int hash;

  KernelGraph(List<KernelNode> aNodes, ArrayList<KernelPort> aPorts, ArrayList<OutputPort> aInputs, ArrayList<OutputPort> aOperations) {
    nodes = aNodes;
    ports = aPorts;
    inputs = aInputs;
    operations = aOperations;

    // Computed once from the lists as given; the lists must stay unchanged afterwards, or hashCode
    // and the hash check in equals would no longer match their content.
    hash = computeHash();
  }

  public List<KernelNode> getNodes() {
    return nodes;
  }

  public ArrayList<KernelPort> getPorts() {
    return ports;
  }

  public ArrayList<OutputPort> getInputs() {
    return inputs;
  }

  public ArrayList<OutputPort> getOperations() {
    return operations;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof KernelGraph)) return false;
    KernelGraph aGraph = (KernelGraph) o;

    if (hash != aGraph.hash) return false;
    if (!ListUtil.equalLists(nodes, aGraph.nodes)) return false;
    if (!ListUtil.equalLists(ports, aGraph.ports)) return false;
    if (!ListUtil.equalLists(inputs, aGraph.inputs)) return false;
    if (!ListUtil.equalLists(operations, aGraph.operations)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  private int computeHash() {
    // A standard 31-multiplier fold over the four lists' hashCode values, in the order nodes,
    // ports, inputs, operations.
    int result = nodes.hashCode();
    result = 31 * result + ports.hashCode();
    result = 31 * result + inputs.hashCode();
    result = 31 * result + operations.hashCode();
    return result;
  }
}
