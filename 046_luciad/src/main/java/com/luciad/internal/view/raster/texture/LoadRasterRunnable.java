/*
 * Selects the raster source for one tile of an image request and reports it. run asks the
 * request's engine for the source at the request's priority, selects the tile at the request's x
 * and y, and passes it to the callback wrapped in Success.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.imaging.RasterSource;
import com.luciad.internal.imaging.engine.ImageRequest;
import com.luciad.internal.util.concurrent.ResultListener;
import com.luciad.internal.util.resource.Outcome;
import com.luciad.internal.util.resource.Success;

/**
 * Loads the raster source for an image request and reports it to a listener.
 */
class LoadRasterRunnable implements Runnable {
  private final ImageRequest task;
  private final ResultListener<Outcome<RasterSource>> callback;

  public LoadRasterRunnable(ImageRequest task, ResultListener<Outcome<RasterSource>> callback) {
    this.task = task;
    this.callback = callback;
  }

  @Override
  public void run() {
    try {
      RasterSource source = this.task.getEngine().getSource(this.task.getPriority()).select(this.task.getTileX(), this.task.getTileY());
      this.callback.onResult(new Success<>(source));
    } catch (RuntimeException|Error ex) {
      this.callback.onError(ex);
    }
  }
}
