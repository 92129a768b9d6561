/*
 * Queued disposal of one GL texture. Run on its own, it forms a one-item batch for the engine's
 * batch scheduler; inside a batch, the scheduler calls disposeTexture with its drawable to release
 * the texture in the texture store.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;

/**
 * Wrapper class used to batch-delete GL textures.
 */
class DeferredTextureDispose implements Runnable {
  private final FallbackRasterEngine engine;
  private final GlTexture texture;
  private static boolean initialized;

  public DeferredTextureDispose(FallbackRasterEngine provider, GlTexture texture) {
    this.engine = provider;
    this.texture = texture;
  }

  @Override
  public void run() {
    ArrayList<Runnable> op = new ArrayList<>(1);
    op.add(this);
    this.engine.batchScheduler.executeBatch(op);
  }

  public void disposeTexture(ILcdGLDrawable drawable) {
    this.engine.textureStore.releaseTexture(this.texture, drawable);
  }

  static void markInitialized() {
    initialized = true;
  }
}
