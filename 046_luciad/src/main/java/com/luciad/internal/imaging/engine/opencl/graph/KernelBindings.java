/*
 * Pairs a KernelSourceCache with the tile nodes of one request, listed in the same children-first
 * order as the graph's nodes, and with the image chunks behind its device ports.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

import com.luciad.internal.imaging.engine.opencl.ImageChunk;

import java.util.List;

public class KernelBindings {
  private final KernelSourceCache program;
  private final List<TileNode> nodes;
  private final List<ImageChunk> devices;

  KernelBindings(KernelSourceCache aProgram, List<TileNode> aNodes, List<ImageChunk> aDevices) {
    program = aProgram;
    nodes = aNodes;
    devices = aDevices;
  }

  public List<TileNode> getNodes() {
    return nodes;
  }

  public KernelSourceCache getProgram() {
    return program;
  }

  /**
   * producerIndex names the node that takes this port as input, so the value is that tile node's
   * child at the port's operand position.
   */
  public Object getValue(KernelPort port) {
    int nodeIndex = port.getProducerIndex();
    int ii = port.getOperandIndex();
    TileNode aNode = getNodes().get(nodeIndex);
    return aNode.getChildren()[ii];
  }

  public ImageChunk getDevice(OutputPort port) {
    return devices.get(port.getDeviceIndex());
  }
}
