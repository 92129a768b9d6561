package com.luciad.internal.view.placement;

import com.luciad.internal.view.label2.CombinedImageTexture;
import com.luciad.internal.view.label2.ImageAtlas;
import com.luciad.internal.view.texture.FloatTexture2D;
import com.luciad.internal.view.state.TextureBindState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;

/**
 * Binds the atlas image texture and the associated region information texture
 */
class IconAtlasBinding implements ILspGLState {
  /**
   * Weak, so the binding does not keep the view alive; without a view there is no cache and
   * textures are built anew on every paint.
   */
  private final WeakReference<ILspView> canvas;
  private static final String OFFSET_TEXTURE_NAME = "Icon atlas offset texture";

  private final ImageAtlas packer;
  final IconAtlas atlas;
  private final FloatBuffer regionData;
  private ILspGLState atlasBinding;
  private ILspGLState offsetBinding;

  public IconAtlasBinding(IconAtlas atlas, ImageAtlas packer, FloatBuffer regionData, ILspView canvas) {
    this.atlas = atlas;
    this.packer = packer;
    this.canvas = new WeakReference<>(canvas);
    this.regionData = regionData;
  }

  @Override
  public void setUp(ILcdGLDrawable context) {
    // Held so addIcon cannot change regionData, dirty or the texture while they are being bound.
    synchronized (this.atlas.lock) {
      CombinedImageTexture atlasTexture = this.getAtlasTexture();
      FloatTexture2D offsetTexture = this.getOffsetTexture();
      this.offsetBinding = new TextureBindState(offsetTexture, 33985);
      this.offsetBinding.setUp(context);
      this.atlasBinding = new TextureBindState(atlasTexture, 33984);
      this.atlasBinding.setUp(context);
    }
  }

  private ILspGLResourceCache getCache() {
    ILspView v = this.canvas.get();
    ILspGLResourceCache cache = null;
    if (v != null) {
      cache = v.getServices().getGLResourceCache();
    }
    return cache;
  }

  private FloatTexture2D getOffsetTexture() {
    ILspGLResourceCache cache = this.getCache();
    // One offset texture per atlas instance in the view's cache.
    Object[] key = new Object[]{OFFSET_TEXTURE_NAME, atlas};

    FloatTexture2D offsetTexture = cache != null ? (FloatTexture2D) cache.get(key) : null;

    if (offsetTexture == null) {
      // A new texture is filled from the current region data at creation.
      offsetTexture = new FloatTexture2D(128, 128, this.regionData);
      if (cache != null) {
        cache.put(key, offsetTexture);
      }
    } else if (this.atlas.dirty) {
      offsetTexture.setData(this.atlas.regionData);
      this.atlas.dirty = false;
    }

    return offsetTexture;
  }

  private CombinedImageTexture getAtlasTexture() {
    ILspGLResourceCache cache = this.getCache();
    Object[] key = new Object[]{"Icon atlas textures", this.packer};
    CombinedImageTexture atlasTexture = cache != null ? (CombinedImageTexture) cache.get(key) : null;
    if (atlasTexture == null) {
      atlasTexture = new CombinedImageTexture(this.packer, false, "Icon atlas textures");
      // Later icons must be painted into the texture that is actually bound.
      this.atlas.texture = atlasTexture;
      if (cache != null) {
        cache.put(key, atlasTexture);
      }
    }
    return atlasTexture;
  }

  @Override
  public void cleanUp(ILcdGLDrawable context) {
    // Unbinds in the reverse order of binding.
    this.atlasBinding.cleanUp(context);
    this.offsetBinding.cleanUp(context);
  }

}
