package com.luciad.internal.view.raster.texture;

import com.luciad.internal.util.resource.Releaser;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Handles when textures are no longer referenced.
 */
class TextureDisposeHandler implements Releaser<GlTexture> {

  private final FallbackRasterEngine engine;

  public TextureDisposeHandler(FallbackRasterEngine provider) {
    this.engine = provider;
  }

  /**
   * Disposes texture handles. The texture is released directly if the given context is current, otherwise through the GL executor or the view executor.
   * @param texture   Previously uploaded texture object.
   * @param source   Context where the texture is stored, or {@code null} if it is not available.
   */
  @Override
  public void release(GlTexture texture, Object source) {
    // When the cell is no longer referenced, delete the texture.
    if (source instanceof ILcdGLDrawable && ((ILcdGLDrawable) source).isGlCurrent()) {
      // The texture is deleted at once only when the source is a PaintContext that is current on
      // this thread.
      this.engine.textureStore.releaseTexture(texture, (ILcdGLDrawable) source);
    } else {
      // In every other case, a null source included, deletion is queued: on the GL executor as a
      // batched disposal, or on the view executor when there is no GL executor.
      if (engine.glExecutor != null) {
        engine.glExecutor.submit(new DeferredTextureDispose(engine, texture));
      } else {
        engine.viewExecutor.execute(new TextureDisposeTask(engine, texture), "GLTextureDispose");
      }
    }
  }

}
