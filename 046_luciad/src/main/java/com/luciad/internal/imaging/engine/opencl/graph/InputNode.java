/*
 * Leaf of the operation tree. It looks up the device chunk bound to its port in the KernelBindings
 * and returns that chunk's device image. The tile node's full image and bounds are returned with
 * it, so parent operations can compute transforms against them.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

import com.luciad.internal.imaging.conversion.ConversionOptions;
import com.luciad.internal.imaging.engine.opencl.ClImage;
import com.luciad.internal.imaging.engine.opencl.ImageChunk;

/**
 * Operation that loads an input image chunk into the device.
 */
public class InputNode extends Node2 {
  private final OutputPort inputPort;

  public InputNode(OutputPort inputPort) {
    this.inputPort = inputPort;
  }

  @Override
  public OperationResult execute(ExecutionContext context, KernelBindings graph, ClImage preallocated) {
    TileNode node = (TileNode) graph.getNodes().get(inputPort.getNodeIndex());
    ImageChunk chunk = graph.getDevice(inputPort);
    // With no chunk bound, the context's empty image is used and the conversion options are null;
    // describe likewise falls back to the port's device index instead of a chunk key.
    ClImage image = (chunk != null) ? context.getImage(chunk) : context.getEmptyImage();
    ConversionOptions conversionOptions = (chunk != null) ? chunk.getImage().getConversionOptions() : null;
    return new OperationResult(image, conversionOptions, node.getImage(), node.getBounds());
  }

  @Override
  public String describe(KernelBindings graph) {
    ImageChunk chunk = graph.getDevice(inputPort);
    return "Input" + '{' + ((chunk != null) ? chunk.getKey() : inputPort.getDeviceIndex()) + '}';
  }

  @Override
  public String toString() {
    return "Input" + '{' + inputPort.getDeviceIndex() + '}';
  }
}
