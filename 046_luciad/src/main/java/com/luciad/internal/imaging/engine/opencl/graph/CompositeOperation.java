/*
 * Runs a compositing kernel for one output tile. It executes every child node first. For each
 * input port, it binds that child's device image and a transform from the child's tile to the
 * output tile, then launches the kernel. The first input is launched over the whole output tile;
 * each later input is launched only over the output pixels its transformed extent covers.
 * Intermediate outputs with empty bounds skip all work and return the empty image.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

import com.luciad.internal.imaging.engine.opencl.ClImage;
import com.luciad.internal.imaging.filter.model.KernelParameter;
import com.luciad.internal.imaging.geometry.util.DistanceUtil;
import com.luciad.internal.util.MathUtil;
import com.luciad.internal.view.opencl.ClKernel;

import java.awt.Rectangle;
import java.util.List;

/**
 * Operation that executes a particular kernel chunk on several input chunks
 */
public class CompositeOperation extends Operation {
  /**
   * One child per kernel port, in port order, so results[i] and ports.get(i) refer to the same
   * input.
   */
  private final Node2[] inputs;
  private final ImageFilterKernel kernelInfo;

  public CompositeOperation(Node2[] children, ImageFilterKernel kernelInfo) {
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

    // Only non-final outputs are skipped; a final OUTPUT port continues even with empty bounds,
    // and the width/height check below then prevents any launch.
    if (outputPort.getKind() != PortKind.OUTPUT && (outputTileBounds.width <= 0 || outputTileBounds.height <= 0)) {
      return new OperationResult(context.getEmptyImage(), null, outputNode.getTileImage(), outputTileBounds);
    } else {
      // Execute all the child nodes first
      OperationResult[] results = new OperationResult[inputs.length];
      for (int i = 0; i < inputs.length; i++) {
        // Children get no preallocated image, so each supplies its own; they must finish before
        // arguments are set, because argument 0 needs their device images.
        results[i] = inputs[i].execute(context, graph, null);
      }

      ClKernel handle = context.getKernel(kernelInfo.getName2(), kernelInfo.getFunctionName());

      List<KernelParameter> parameters = kernelInfo.getSource().getDefinition().getSignature().getParameters();
      // The output is bound at argument 2, after the input image (0) and its transform (1). The
      // same kernel handle is reused for every input, and only arguments 0 and 1 are rebound on
      // each pass.
      OperationResult outputResult = prepareOutput(context, outputPort, outputNode, handle, 2, preallocated);

      List<KernelPort> ports = kernelInfo.getPorts();
      for (int i = 0; i < ports.size(); i++) {
        OutputPort inputPort = (OutputPort) ports.get(i);
        OperationResult inputResult = results[i];
        Transform transform = computeTransform((TileNode) graph.getNodes().get(inputPort.getNodeIndex()), inputResult, outputNode);
        // The transform's variable name is taken from the first parameter of the kernel signature,
        // for every input alike.
        String xformName = parameters.get(0).getVariable().getName();

        // set the args
        context.setArgument(handle, 0, MemoryType.IMAGE_2D, inputResult.getClImage());
        setTransformArgument(context, handle, 1, transform, xformName);

        int x, y, width, height;
        // Example for a later input: transformed corners x 10.3 to 300.0 in a 256-wide output tile
        // floor and ceil to 10 and 300. Clamping gives x = 10 and width = 256 − 10 = 246. Floor
        // and ceil use a 1e-06 tolerance.
        if (i == 0) { // the first input covers the whole output tile
          x = 0;
          y = 0;
          width = outputTileBounds.width;
          height = outputTileBounds.height;
        } else {
          Rectangle tile2 = inputResult.getBounds();

          float fx0 = transform.transformX(0, 0);
          float fy0 = transform.transformY(0, 0);
          float fx1 = transform.transformX(tile2.width, tile2.height);
          float fy1 = transform.transformY(tile2.width, tile2.height);

          int ix0 = DistanceUtil.floor(fx0, 1e-06);
          int iy0 = DistanceUtil.floor(fy0, 1e-06);
          int ix1 = DistanceUtil.ceil(fx1, 1e-06);
          int iy1 = DistanceUtil.ceil(fy1, 1e-06);

          x = MathUtil.clamp(ix0, 0, outputTileBounds.width);
          y = MathUtil.clamp(iy0, 0, outputTileBounds.height);
          width = MathUtil.clamp(ix1, 0, outputTileBounds.width) - x;
          height = MathUtil.clamp(iy1, 0, outputTileBounds.height) - y;
        }

        // An input lying wholly outside the output tile clamps to zero width or height and is not
        // launched.
        if (width > 0 && height > 0) {
          context.runKernel(handle, x, y, width, height);
        }
      }
      return outputResult;
    }
  }

  @Override
  public String describe(KernelBindings graph) {
    // Nests each child's description, indented two spaces per level; unlike SingleKernelOperation,
    // no kernel name is shown.
    StringBuilder result = new StringBuilder();
    result.append("Composite").append('{').append('\n');
    for (Node2 child : inputs) {
      for (String line : child.describe(graph).split("\n")) {
        result.append("  ").append(line).append('\n');
      }
    }
    result.append('}');
    return result.toString();
  }

  @Override
  public String toString() {
    // Same layout as describe, but built from the children's toString, so it needs no bindings.
    StringBuilder result = new StringBuilder();
    result.append("Composite").append('{').append('\n');
    for (Node2 child : inputs) {
      for (String line : child.toString().split("\n")) {
        result.append("  ").append(line).append('\n');
      }
    }
    result.append('}');
    return result.toString();
  }
}
