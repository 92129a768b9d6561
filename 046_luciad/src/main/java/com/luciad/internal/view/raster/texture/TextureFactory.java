/*
 * Holds a decoded image until a texture is needed: createTexture converts the image's buffer to a
 * binding-compatible NIO buffer, uploads it under the given key through the texture store and logs
 * the store's statistics. dispose does nothing, so nothing is freed when the factory is disposed.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.imaging.conversion.LspImage;
import com.luciad.internal.imaging.engine.opencl.GpuResourcePool;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Creates a GL texture from a decoded image on demand.
 */
class TextureFactory implements TextureSource {

  private final LspImage raster;
  private final GpuResourcePool textureStore;

  public TextureFactory(LspImage raster, GpuResourcePool textureStore) {
    this.raster = raster;
    this.textureStore = textureStore;
  }

  @Override
  public GlTexture createTexture(TextureKey key, ILcdGLDrawable drawable) {
    GlTexture texture = this.textureStore.uploadTexture(key,
                                                        ALcdGLBinding.getInstance().getNIOBufferFactory().makeCompatible(this.raster.getBuffer()),
                                                        drawable);
    this.textureStore.logStats();
    return texture;
  }

  @Override
  public void dispose() {
    // NOOP
  }
}
