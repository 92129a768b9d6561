/*
 * Pairs a shared program with one concrete operation tree and its image chunks. The nodes hold
 * that tree in the post-order used to build the program, so parameter node indices address it
 * directly. Image chunks are looked up by a parameter's image id.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.internal.imaging.engine.opencl.ImageChunk;

import java.util.List;

/**
 * An instantiation of a {@link OpenClProgram program}
 * for a particular {@link OperationNode graph} of operations.
 */
public class ProgramBinding {
  private final OpenClProgram program;
  private final List<OperationNode> nodes;
  private final List<ImageChunk> imageData;

  ProgramBinding(OpenClProgram aProgram, List<OperationNode> aNodes, List<ImageChunk> aImageData) {
    program = aProgram;
    nodes = aNodes;
    imageData = aImageData;
  }

  public List<OperationNode> getNodes() {
    return nodes;
  }

  public OpenClProgram getProgram() {
    return program;
  }

  /**
   * Uses the consumer node and input slot recorded by buildNode.
   */
  public Object getParameterValue(OpenClProgram.KernelParameter aParameter) {
    int nodeIdx = aParameter.getNodeIndex();
    int paramIdx = aParameter.getParamIndex();
    OperationNode node = getNodes().get(nodeIdx);
    return node.getInputs()[paramIdx];
  }

  public ImageChunk getImageData(OpenClProgram.ImageParameter aImageParameter) {
    return imageData.get(aImageParameter.getImageId());
  }

}
