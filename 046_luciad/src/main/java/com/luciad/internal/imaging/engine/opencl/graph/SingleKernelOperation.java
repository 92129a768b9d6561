/*
 * Runs one filter kernel over a whole output tile. It executes every child first, then walks the
 * kernel's ports in order. Image inputs are bound together with their transforms, and other ports
 * are bound from values in the bindings. Argument indices are handed out during this walk, so the
 * output argument is bound only afterwards, at the next free index, before a single launch over
 * the full tile.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

import com.luciad.internal.view.opencl.ClKernel;
import com.luciad.internal.imaging.engine.opencl.ClImage;

import java.awt.Rectangle;
import java.util.List;

public class SingleKernelOperation extends Operation {
  /**
   * Holds one child per OutputPort among kernelInfo's ports, in port order; the other ports have
   * no child and are consumed through childIndex only.
   */
  private final Node2[] inputs;
  private final ImageFilterKernel kernelInfo;

  public SingleKernelOperation(Node2[] children, ImageFilterKernel kernelInfo) {
    this.inputs = children;
    this.kernelInfo = kernelInfo;
  }

  public Node2[] getInputs() {
    return inputs;
  }

  public ImageFilterKernel getKernelInfo() {
    return kernelInfo;
  }

  @Override
  public OperationResult execute(ExecutionContext context, KernelBindings graph, ClImage preallocated) {
    // An empty intermediate output lets the rest be skipped
    OutputPort outputPort = kernelInfo.getOutput();
    TileNode outputNode = (TileNode) graph.getNodes().get(outputPort.getNodeIndex());
    Rectangle outputTileBounds = outputNode.getTileBounds();

    // Non-final outputs with empty bounds skip the children and the kernel and return the empty
    // image.
    if (outputPort.getKind() != PortKind.OUTPUT && (outputTileBounds.width <= 0 || outputTileBounds.height <= 0)) {
      return new OperationResult(context.getEmptyImage(), null, outputNode.getTileImage(), outputTileBounds);
    } else {

      // Execute all the child nodes first
      OperationResult[] results = new OperationResult[inputs.length];
      for (int i = 0; i < inputs.length; i++) {
        results[i] = inputs[i].execute(context, graph, null);
      }

      ClKernel handle = context.getKernel(kernelInfo.getName2(), kernelInfo.getFunctionName());
      // set the args
      int childIndex = 0;
      // Example: ports [image, scalar, image] use arguments 0–1 (image, transform), 2 (scalar) and
      // 3–4 (image, transform), so the output lands at argument 5.
      int argIndex = 0;
      List<KernelPort> pInputs = kernelInfo.getPorts();
      for (int i = 0; i < pInputs.size(); i++) {
        KernelPort node = pInputs.get(i);
        if (node instanceof OutputPort) {
          OperationResult result = results[childIndex++];
          Transform transform = computeTransform((TileNode) graph.getNodes().get(((OutputPort) node).getNodeIndex()), result, outputNode);
          context.setArgument(handle, argIndex++, MemoryType.IMAGE_2D, result.getClImage());
          setTransformArgument(context, handle, argIndex++, transform, kernelInfo.getTransformName(i));
        } else {
          Object value = graph.getValue(node);
          context.setArgument(handle, argIndex++, kernelInfo.getMemoryType(i), value);
          // A bound value that is itself an image also takes a transform slot, built by
          // transformOf with an empty name, so the indices stay aligned with the kernel signature.
          if (kernelInfo.getMemoryType(i) == MemoryType.IMAGE_2D) {
            Transform transform = transformOf(value);
            setTransformArgument(context, handle, argIndex++, transform, "");
          }
        }
      }

      // Prepared after the inputs, because the output's argument index is known only once every
      // input slot has been counted.
      OperationResult outputResult = prepareOutput(context, outputPort, outputNode, handle, argIndex, preallocated);
      context.runKernel(handle, 0, 0, outputTileBounds.width, outputTileBounds.height);
      return outputResult;
    }
  }

  @Override
  public String describe(KernelBindings graph) {
    StringBuilder result = new StringBuilder();
    result.append("SingleKernel").append('{').append(kernelInfo.getSource().getName()).append('}').append('\n');
    List<KernelPort> pInputs = kernelInfo.getPorts();
    // Image ports print the matching child's description indented; other ports print "Param"
    // followed by the bound value.
    if (pInputs.size() > 0) {
      int childIndex = 0;
      for (KernelPort node : pInputs) {
        if (node instanceof OutputPort) {
          Node2 child = inputs[childIndex++];
          for (String line : child.describe(graph).split("\n")) {
            result.append("  ").append(line).append('\n');
          }
        } else {
          Object value = graph.getValue(node);
          result.append("  ").append("Param").append(value).append('\n');
        }
      }
    } else {
      // With no ports, the trailing newline is dropped, so the description is a single line.
      result.setLength(result.length() - 1);
    }
    return result.toString();
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append("SingleKernel").append('{').append(kernelInfo.getSource().getName()).append('\n');
    List<KernelPort> pInputs = kernelInfo.getPorts();
    if (pInputs.size() > 0) {
      int childIndex = 0;
      for (KernelPort node : pInputs) {
        if (node instanceof OutputPort) {
          Node2 child = inputs[childIndex++];
          for (String line : child.toString().split("\n")) {
            result.append("  ").append(line).append('\n');
          }
        } else {
          // toString has no bindings, so it prints the port index instead of the value.
          result.append("  ").append("Param").append(node.getIndex()).append('\n');
        }
      }
    } else {
      result.setLength(result.length() - 1);
    }
    return result.toString();
  }
}
