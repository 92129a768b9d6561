/*
 * Represents one operation or leaf input in a kernel graph, with its position in the graph's
 * children-first node list. Leaf nodes carry only their filter, output port and index; their
 * argument, tile info, inputs and children are null. Equality compares every field, and the hash
 * is the index alone, which equality also requires to match.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

import com.luciad.data.tile.TileInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Block in the kernel graph.
 */
class KernelNode {
  private final NodeFactory operation;
  private final TileInfo tileInfo;
  private final Object argument;
  private final KernelPort[] inputs;
  /**
   * Holds the child KernelNode at each operand position that came from a tile node, and null at
   * positions fed by other values.
   */
  private final Object[] children;
  private final OutputPort output;

  private final int index;

  KernelNode(NodeFactory operation, Object argument, TileInfo aTileInfo, KernelPort[] aInputs, Object[] children, OutputPort aOutput, int aIndex) {
    this.operation = operation;
    this.argument = argument;
    tileInfo = aTileInfo;
    inputs = aInputs;
    this.children = children;
    output = aOutput;
    index = aIndex;
  }

  public TileInfo getTileInfo() {
    return tileInfo;
  }

  public NodeFactory getOperation() {
    return operation;
  }

  public Object getArgument() {
    return argument;
  }

  public KernelPort[] getInputs() {
    return inputs;
  }

  /**
   * Keeps only the inputs that are outputs of other nodes and drops plain constant ports; inputs
   * is null for leaf nodes, so this applies to non-leaf nodes.
   */
  public OutputPort[] getOperandOutputs() {
    ArrayList<OutputPort> ports = new ArrayList<OutputPort>();
    for (KernelPort input : inputs)
      if (input instanceof OutputPort)
        ports.add((OutputPort) input);

    return ports.toArray(new OutputPort[ports.size()]);
  }

  public Object[] getChildren() {
    return children;
  }

  public OutputPort getOutput() {
    return output;
  }

  public int getIndex() {
    return index;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof KernelNode)) return false;
    KernelNode aNode = (KernelNode) o;

    if (index != aNode.index) return false;
    if (!Arrays.equals(children, aNode.children)) return false;
    if (!Arrays.equals(inputs, aNode.inputs)) return false;
    if (!operation.equals(aNode.operation)) return false;
    if (argument == null ? aNode.argument != null : !argument.equals(aNode.argument)) return false;
    if (tileInfo == null ? aNode.tileInfo != null : !tileInfo.equals(aNode.tileInfo)) return false;
    if (!output.equals(aNode.output)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return index;
  }
}
