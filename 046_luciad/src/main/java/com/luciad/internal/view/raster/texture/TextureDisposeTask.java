/*
 * Render task that releases one GL texture in the engine's texture store, using the drawable the
 * view passes to run; TextureDisposeHandler queues it on the view executor when there is no GL
 * executor.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.view.render.capture.RenderTask;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Task used to deallocate OpenGL textures
 */
class TextureDisposeTask implements RenderTask {
  private final GlTexture texture;
  private final FallbackRasterEngine engine;
  private static boolean initialized;

  public TextureDisposeTask(FallbackRasterEngine engine, GlTexture texture) {
    this.engine = engine;
    this.texture = texture;
  }

  @Override
  public void run(ILspView view, ILcdGLDrawable gl) {
    this.engine.textureStore.releaseTexture(this.texture, gl);
  }

  static void markInitialized() {
    initialized = true;
  }
}
