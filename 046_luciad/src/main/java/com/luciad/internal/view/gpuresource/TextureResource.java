package com.luciad.internal.view.gpuresource;

import com.luciad.view.lightspeed.services.cache.CachedResource;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * A generic texture allocated on the GPU
 */
public class TextureResource extends CachedResource {

  /**
   * -1 marks "no GL texture". It is set again on destroy and tested by isDeleted.
   */
  private int textureId = -1;
  private long bytes;
  private final int target;

  /**
   * Constructor for a 2D texture.
   *
   * @param key       the unique key of this resource in the cache.
   * @param textureId The OpenGl texture ID
   * @param bytes     size in bytes
   */
  public TextureResource(String key, int textureId, long bytes) {
    // GL_TEXTURE_2D
    this(key, textureId, bytes, 3553);
  }

  /**
   * Constructor.
   *
   * @param key       the unique key of this resource in the cache.
   * @param textureId The OpenGl texture ID
   * @param bytes     size in bytes
   * @param target    the texture target to bind to
   */
  public TextureResource(String key, int textureId, long bytes, final int target) {
    super(key);
    this.textureId = textureId;
    this.target = target;
    this.bytes = bytes;
  }

  /**
   * @return the texture id.
   */
  public int getTextureId() {
    return textureId;
  }

  public int getTarget() {
    return target;
  }

  /**
   * The texture is deleted at most once because the id is reset to -1. The byte count is zeroed
   * even when the texture was already deleted.
   */
  @Override
  public void destroy(ILcdGLDrawable paintContext) {
    super.destroy(paintContext);
    if (textureId != -1) {
      paintContext.getGL().glDeleteTextures(1, new int[]{textureId});
      textureId = -1;
    }
    bytes = 0;
  }

  @Override
  public void bind(ILcdGLDrawable paintContext) {
    super.bind(paintContext);
    // Binding after destroy binds id -1.
    paintContext.getGL().glBindTexture(target, textureId);
  }

  public static void bindTarget(ILcdGLDrawable paintContext, final int target) {
  }

  /**
   * Binding 0 to the target clears whatever texture is bound there.
   */
  @Override
  public void unbind(ILcdGLDrawable paintContext) {
    super.unbind(paintContext);
    paintContext.getGL().glBindTexture(target, 0);
  }

  @Override
  public long getBytes() {
    return bytes;
  }

  /**
   * Also true for a resource built with id -1.
   */
  public boolean isDeleted() {
    return textureId == -1;
  }

  /**
   * Same steps as bind, but calling this skips any subclass override of bind.
   */
  public void bindTextureDirect(ILcdGLDrawable paintContext) {
    super.bind(paintContext);
    paintContext.getGL().glBindTexture(target, textureId);
  }

  /**
   * Only the base bookkeeping; the GL binding on the target is left in place.
   */
  public void unbindBase(final ILcdGLDrawable paintContext) {
    super.unbind(paintContext);
  }

  /**
   * Clears the target without touching any resource's bookkeeping.
   */
  public static void unbindTarget(ILcdGLDrawable paintContext, final int target) {
    paintContext.getGL().glBindTexture(target, 0);
  }


}
