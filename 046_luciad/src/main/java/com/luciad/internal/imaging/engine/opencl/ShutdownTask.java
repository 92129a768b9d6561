package com.luciad.internal.imaging.engine.opencl;

//stops the image processor of the engine
class ShutdownTask implements Runnable {
  final OpenCLImagingEngine owner;

  ShutdownTask(OpenCLImagingEngine owner) {
    this.owner = owner;
  }

  /**
   * Stopping the engine's image processor is all this task does.
   */
  @Override
  public void run() {
    this.owner.imageProcessor.stop();
  }
}
