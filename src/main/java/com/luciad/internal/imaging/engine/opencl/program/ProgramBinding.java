/*
 * Pairs a ClProgram with the ClImageNode list of one concrete tree and its image chunks, so
 * program parameters resolve to actual values. The node list must follow the program's
 * children-first node order.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.internal.imaging.engine.opencl.ImageChunk;

import java.util.List;

/**
 * This class represents the parameter values to a {@link ClProgram}. This class is immutable.
 */
public class ProgramBinding {

  private final ClProgram program;
  private final List<ClImageNode> nodes;
  private final List<ImageChunk> imageData;

  ProgramBinding(ClProgram aProgram, List<ClImageNode> aNodes, List<ImageChunk> aImageData) {
    program = aProgram;
    nodes = aNodes;
    imageData = aImageData;
  }

  public List<ClImageNode> getNodes() {
    return nodes;
  }

  public ClProgram getProgram() {
    return program;
  }

  /**
   * Reads the slot that buildNode recorded: input inputIndex of the node at nodeIndex.
   */
  public Object getParameterValue(ClProgram.ProgramParameter aParameter) {
    int nodeIdx = aParameter.getNodeIndex();
    int paramIdx = aParameter.getInputIndex();
    ClImageNode node = getNodes().get(nodeIdx);
    return node.getInputs()[paramIdx];
  }

  /**
   * imageId indexes aImageData directly; which list the id was counted in depends on the
   * parameter's qualifier.
   */
  public ImageChunk getImageData(ClProgram.ImageParameter aImageParameter) {
    return imageData.get(aImageParameter.getImageId());
  }
}
