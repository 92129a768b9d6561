/*
 * Pools GL interop textures and hands an idle texture back only for a request whose texture key
 * equals the one the texture was created with. New textures come from the factory's interop call,
 * which needs the paint context.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.view.raster.texture.GlTexture;
import com.luciad.internal.view.raster.texture.TextureKey;
import com.luciad.internal.view.raster.texture.TextureUtil;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class GlTexturePool extends ResourceCache<TextureKey, GlTexture> {

  @Override
  protected boolean matches(TextureKey key, GlTexture data) {
    return key.equals(data.getKey());
  }

  @Override
  protected boolean isLocked(GlTexture data) {
    return data.isLocked();
  }

  @Override
  protected boolean canReuse(GlTexture data) {
    return data.isIdle();
  }

  @Override
  protected GlTexture create(TextureKey key, ClResourceFactory factory, ILcdGLDrawable paintContext) {
    return factory.createInteropResource(key, paintContext);
  }

  @Override
  protected int sizeOf(TextureKey key) {
    return TextureUtil.sizeOf(key);
  }

  /**
   * Reuse needs an object that is a GlTexture, has an equal key and is idle; anything else is
   * refused.
   */
  @Override
  public boolean accepts(TextureKey key, Object data) {
    return data instanceof GlTexture && matches(key, (GlTexture) data ) && canReuse( (GlTexture) data);
  }
}
