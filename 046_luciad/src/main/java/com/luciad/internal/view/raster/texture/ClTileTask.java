/*
 * A render task that turns one raster region into a pooled GL texture. When chunks arrive, the
 * task runs itself at once as a one-element batch. Within that batch, uploadTile creates the
 * texture and complete passes on a TextureEntry or the failure.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.image.Raster;
import com.luciad.internal.imaging.engine.opencl.ImageChunk;
import com.luciad.internal.imaging.engine.opencl.RenderParams;
import com.luciad.internal.imaging.engine.opencl.RenderTask;
import com.luciad.internal.util.concurrent.Callback;
import com.luciad.view.opengl.binding.ILcdGL;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A task for converting tiles to textures.
 */
class ClTileTask extends RenderTask<TextureEntry> {
  private final ClGlRasterLoader loader;
  private final Raster raster;
  private final Rectangle bounds;
  private final TextureConfig params2;

  public ClTileTask(ClGlRasterLoader loader, Raster raster, Rectangle bounds, TextureConfig params) {
    super(loader);
    this.loader = loader;
    this.raster = raster;
    this.bounds = bounds;
    this.params2 = params;
  }

  protected void process(final Object arg, final Callback callback) {
    @SuppressWarnings("unchecked")
    List<ImageChunk> result = (List<ImageChunk>)arg;
    processChunks(result, callback);
  }

  protected void processChunks(final List<ImageChunk> result, final Callback<TextureEntry> callback) {
    ArrayList<Runnable> tasks = new ArrayList<Runnable>(1);
    tasks.add(this);
    // executeBatch is called directly, so the GL work runs on the calling thread through the
    // context's invoke.
    loader.batchScheduler.executeBatch(tasks);
  }

  /**
   * Called by collectResults inside the GL invocation. The texture key comes from the renderer and
   * the superclass's applyParams result, and the texture itself is taken from the pool.
   */
  public TileResult uploadTile(ILcdGL ctx) {
    RenderParams clImage = applyParams();
    TextureKey tk = loader.renderer.createKey(raster, bounds, params2, clImage);
    GlTexture texture = loader.clQueue.acquireTexture(tk, ctx);
    return new TileResult(raster, bounds, clImage, texture);
  }

  /**
   * When error is null, image is non-null, because finishBatch hands out a result for every tile
   * once the whole batch has succeeded.
   */
  public void complete(TileResult image, Throwable error, ILcdGL ctx) {
    Callback<TextureEntry> callback = getCallback();
    if (error == null) {
      // The TextureEntry carries the completion listener, so the texture returns to the pool when
      // the entry is released.
      callback.onSuccess(new TextureEntry(raster, bounds, image.getTexture(), loader.completionListener));
    }
    else {
      if (image != null && image.getTexture() != null) {
        // No TextureEntry will own this texture, so it goes back to the pool right away.
        loader.completionListener.release(image.getTexture(), ctx);
      }

      callback.onFailure(error);
    }
  }

}
