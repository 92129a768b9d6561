/*
 * Builds composite operation nodes. The shared composite kernel program is loaded once, when the
 * class is initialised. For each kernel node, the factory gathers the already-built child
 * operations named by the node's operand ports and wraps them, together with the kernel source, in
 * a CompositeOperation.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

import com.luciad.internal.imaging.kernel.KernelOptions;
import com.luciad.internal.imaging.kernel.KernelProgram;
import com.luciad.internal.imaging.kernel.KernelPrograms;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Factory that produces operation nodes representing the composite function, which takes several images and assembles
 * them into the result image.
 */
class CompositeFilter extends NodeFactory {
  private static final NodeFactory INSTANCE = new CompositeFilter();
  /**
   * Assigned only in the static block below; TileNode passes it as the program of every grid or
   * filtered composite tile.
   */
  private static KernelProgram compositeProgram;

  static {
    try {
      compositeProgram = KernelPrograms.load("opencl_composite", "com/luciad/imaging/opencl/opencl_composite.c",
          KernelOptions.DEFAULT, null, true);
    } catch (IOException ex) {
      // An exception thrown from a static initializer makes class initialisation fail, so the
      // factory cannot be used if the program resource cannot be read.
      throw new RuntimeException(ex);
    }
  }

  public static NodeFactory getInstance() {
    return INSTANCE;
  }

  public static KernelProgram getCompositeProgram() {
    return compositeProgram;
  }

  private CompositeFilter() {
  }

  @Override
  public Node2 createNode(KernelNode kernelNode, List<Node2> children) {
    List images = Arrays.asList(kernelNode.getInputs());
    OutputPort[] args = kernelNode.getOperandOutputs();
    Node2[] runChildren = new Node2[args.length];
    for (int i = 0; i < runChildren.length; i++) {
      // children is indexed by each operand's node index, not by position, so runChildren follows
      // operand order; CompositeOperation pairs results[i] with the i-th port on that assumption.
      runChildren[i] = children.get(args[i].getNodeIndex());
    }
    OutputPort output = kernelNode.getOutput();
    // The kernel source comes from the program stored as the node's argument, while the shared
    // composite program is passed separately as the last constructor argument.
    String kernel = KernelSourceCache.getSource((KernelProgram) kernelNode.getArgument());
    ImageFilterKernel kernelInfo = new ImageFilterKernel(Arrays.asList(kernelNode), kernel, "applyFilter", images, output, getCompositeProgram());
    return new CompositeOperation(runChildren, kernelInfo);
  }
}
