/*
 * Leaf program step that uploads the image chunk bound to its parameter to the GPU, or creates an
 * empty image when the binding has no data. The chunk's band conversion is carried along in the
 * resulting binding.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.internal.imaging.engine.opencl.ClImage;
import com.luciad.internal.imaging.engine.opencl.ImageChunk;
import com.luciad.internal.imaging.gpu.GpuImageBridge;

public class InputOperation extends ImageProgramSupport {

  private final ClProgram.ImageParameter parameter;

  public InputOperation(ClProgram.ImageParameter aParameter) {
    parameter = aParameter;
  }

  @Override
  public CLImageBinding buildNode(
          CLContext2 aClContext,
          ProgramBinding aCLImageFilter,
          ClImage aOutputImage) {
    ClImageNode node = aCLImageFilter.getNodes().get(parameter.getNodeIndex2());
    // The chunk may be null, for example for the null-image placeholders built for missing mosaic
    // tiles.
    ImageChunk imageChunk = aCLImageFilter.getImageData(parameter);

    ClImage clImage = imageChunk != null ?
                      aClContext.createImage(imageChunk) :
                      aClContext.createEmptyImage();
    GpuImageBridge.GpuBandConversion gpuBandConversion = imageChunk != null ? imageChunk.getImage().getBandConversion() : null;
    // Uses the node's own image and rectangle, not its extended ones.
    return new CLImageBinding(clImage, gpuBandConversion, node.getImage(), node.getRectangle());
  }

  @Override
  public String describe(ProgramBinding aCLImageFilter) {
    ImageChunk imageChunk = aCLImageFilter.getImageData(parameter);
    // Prefers the bound chunk's key and falls back to the parameter's image id when no data is
    // bound.
    return "Input{" +
           (imageChunk != null ? imageChunk.getKey() : parameter.getImageId()) +
           '}';
  }

  @Override
  public String toString() {
    return "Input{" +
           parameter.getImageId() +
           '}';
  }
}
