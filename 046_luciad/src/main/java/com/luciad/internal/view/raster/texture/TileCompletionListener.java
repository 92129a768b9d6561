package com.luciad.internal.view.raster.texture;

import com.luciad.internal.util.ref.Releaser;
import com.luciad.view.opengl.binding.ILcdGL;

/**
 * When textures are no longer in use, return them back to the pool.
 */
class TileCompletionListener implements Releaser<GlTexture> {
  final ClGlRasterLoader loader;

  TileCompletionListener(ClGlRasterLoader loader) {
    this.loader = loader;
  }

  @Override
  public void release(GlTexture input, Object ctx) {
    // A null texture fails here, on the caller's thread, instead of later in a deferred flush.
    if (input == null) {
      throw new NullPointerException();
    }

    // The texture is recycled immediately only if the given context is a GL context that is
    // current on this thread. Any other context, including null, defers the release to a batch
    // that runs on the loader's own context.
    if (ctx instanceof ILcdGL && ((ILcdGL) ctx).isCurrent()) {
      // we need the paint context for our GPU resource pool
      loader.clQueue.releaseTexture(input, (ILcdGL) ctx);

    } else {
      // can't be recycled now: release it later
      loader.submitTask(new BatchFlushTask(loader, input));
    }
  }

}
