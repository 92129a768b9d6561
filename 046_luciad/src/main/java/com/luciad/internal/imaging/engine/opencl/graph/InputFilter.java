/*
 * Singleton factory that turns a kernel node into an InputNode reading that node's output port,
 * ignoring any children.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

import java.util.List;

class InputFilter extends NodeFactory {
  private static final NodeFactory INSTANCE = new InputFilter();

  public static NodeFactory getInstance() {
    return INSTANCE;
  }

  private InputFilter() {
  }

  @Override
  public Node2 createNode(KernelNode kernelNode, List<Node2> children) {
    return new InputNode(kernelNode.getOutput());
  }
}
