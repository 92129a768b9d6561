/*
 * Second stage of a render: it takes the loaded source images, records them in the render params,
 * selects the tiles the view needs over the area, and chains the render task on the engine's
 * process dispatcher to produce the result. The tile keys chosen here become the task's sources,
 * so the loaded chunks line up with them by index.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.image.Image;
import com.luciad.internal.imaging.common.ImageConstants;
import com.luciad.internal.imaging.engine.ImageRequest;
import com.luciad.internal.util.async.AsyncChains;
import com.luciad.internal.util.async.AsyncFunction;
import com.luciad.internal.util.async.Callback;
import com.luciad.internal.util.refcount.ReleaseListener;

import java.awt.Rectangle;
import java.util.List;
import java.util.concurrent.Future;

//all source images are loaded, select the tiles and start rendering
class TileRenderRequest<T> extends AsyncFunction<List<Image>, T> {
  final OpenCLImagingEngine engine;
  private final Image view;
  private final Rectangle area;
  private final RenderParams params;
  private final List<ImageRequest> sources;
  private final RenderTask<T> task;
  /**
   * Release listener handed to the chain; the process argument of the same name is the result
   * callback instead.
   */
  private final ReleaseListener<? super T> listener;

  public TileRenderRequest(OpenCLImagingEngine engine, Image view, Rectangle area, RenderParams params,
                           List<ImageRequest> sources, RenderTask<T> task, ReleaseListener<? super T> listener) {
    this.engine = engine;
    this.params = params;
    this.sources = sources;
    this.view = view;
    this.area = area;
    this.task = task;
    this.listener = listener;
  }

  @Override
  public Future process(List<Image> layers, Callback<T> listener) {

    //replace image requests with rendered images
    for (int i = 0; i < layers.size(); i++) {
      Image layer = layers.get(i);
      // Layers line up with source requests by index; empty placeholders are skipped, which leaves
      // that request without an image.
      if (layer != ImageConstants.EMPTY_IMAGE) {
        this.params.putImage(this.sources.get(i), layer);
      }
    }

    //select tiles
    final List<ImageChunkKey> tileRequests = engine.imageProcessor.selectTiles(view, area, params);

    //hand the selected tiles to the render task
    this.task.setSources(tileRequests);

    //apply
    return AsyncChains.chain(this.engine.processDispatcher,
        this.task,
        OpenCLImagingEngine.NOOP_DATA_LISTENER,
        this.listener)
        .start(tileRequests, listener);

  }

}
