/*
 * A port produced by a node, adding its position in the device or operation list and the producing
 * node's index.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

public class OutputPort extends KernelPort {

  private final int deviceIndex;
  public int nodeIndex;

  OutputPort(PortKind aKind, int aIndex, int aDeviceIndex) {
    super(aKind, aIndex);
    deviceIndex = aDeviceIndex;
  }

  public int getDeviceIndex() {
    return deviceIndex;
  }

  public int getNodeIndex() {
    return nodeIndex;
  }
}
