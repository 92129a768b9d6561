/*
 * Base for render work that runs on the engine's processing executor with a list of loaded chunks
 * as its input.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.util.async.AsyncTask;

import java.util.List;

//puts the loaded chunks of the selected tiles into the render params
public abstract class RenderTask<T> extends AsyncTask<List<ImageChunk>, T> implements Runnable {
  private RenderParams params;
  private List<ImageChunkKey> sources;
  final OpenCLImagingEngine engine;

  protected RenderTask(OpenCLImagingEngine engine) {
    super(engine.processingExecutor);
    this.engine = engine;
  }

  final void setParams(RenderParams params) {
    this.params = params;
  }

  final void setSources(List<ImageChunkKey> loaded) {
    this.sources = loaded;
  }

  protected RenderParams applyParams() {
    // Chunk i is paired with source key i, so setSources and setParams must come first, and
    // sources must be at least as long as the input.
    for (int i = 0; i < getInput().size(); i++) {
      ImageChunkKey request = this.sources.get(i);
      ImageChunk tile = getInput().get(i);
      params.putChunk(request, tile);
    }

    return params;
  }
}
