/*
 * Renders the view into one target raster on the processing executor, after the task's input
 * chunks have been placed into the render params.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.image.Image;
import com.luciad.internal.profiling.Tracer;
import com.luciad.internal.util.async.Callback;

import java.awt.image.WritableRaster;
import java.util.List;

//renders to a single raster
class RasterRenderTask extends RenderTask<WritableRaster> {
  private final Image view;
  private final WritableRaster target;

  public RasterRenderTask(OpenCLImagingEngine engine, Image view, WritableRaster target) {
    super(engine);
    this.view = view;
    this.target = target;
  }

  @Override
  protected void execute(List<ImageChunk> chunks, Callback<WritableRaster> listener) {
    try {
      Tracer.enter(this, "doRunSafe");
      // The chunks reach the params through applyParams, which reads the task input; the rendered
      // tile goes to getCallback.
      WritableRaster tile = this.engine.imageProcessor.renderTile(view, target, applyParams());

      getCallback().onResult(tile);
    } finally {
      Tracer.exit();
    }
  }
}
