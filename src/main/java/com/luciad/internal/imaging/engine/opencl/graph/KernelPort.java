/*
 * Identifies a slot in a kernel graph by kind and by position in the graph's port list, and
 * records which node consumes it; equality and hash ignore the consumer fields.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

/**
 * Port in the kernel graph.
 */
public class KernelPort {
  private final PortKind kind;
  private final int index;
  /**
   * These stay -1 until buildNode assigns the consuming node and operand slot.
   */
  int producerIndex = -1;
  int operandIndex = -1;

  KernelPort(PortKind aKind, int aIndex) {
    kind = aKind;
    index = aIndex;
  }

  public PortKind getKind() {
    return kind;
  }

  public int getIndex() {
    return index;
  }

  public int getProducerIndex() {
    return producerIndex;
  }

  public int getOperandIndex() {
    return operandIndex;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof KernelPort)) return false;
    KernelPort aPort = (KernelPort) o;

    return index == aPort.index && kind == aPort.kind;
  }

  @Override
  public int hashCode() {
    return index + kind.ordinal() * 31;
  }
}
