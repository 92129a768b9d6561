/*
 * Holds a raw GL texture ID and target as a cache-managed resource, with -1 marking a texture that
 * is absent or already deleted. Normal bind and unbind each set the GL binding, while the fast
 * variants let a batch of resources bind one after another and reset the target to 0 only once,
 * through endFastBind, at the end.
 */
package com.luciad.internal.view.lightspeed.resources.cache.gl;

import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * A GL resource wrapping an OpenGL texture object, identified by its texture ID and target.
 */
public class TLinGLTextureResource extends ALspGLResource {

  private int textureID = -1;
  private long bytes;
  private final int target;

  public TLinGLTextureResource(String aSourceString, int aTextureID, long aBytes) {
    this(aSourceString, aTextureID, aBytes, 3553); // GL_TEXTURE_2D
  }

  public TLinGLTextureResource(String aSourceString, int aTextureID, long aBytes, int aTarget) {
    super(aSourceString);
    this.textureID = aTextureID;
    this.target = aTarget;
    this.bytes = aBytes;
  }

  public int getTextureID() {
    return textureID;
  }

  public int getTarget() {
    return target;
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    super.destroy(aGLDrawable);
    // The -1 check keeps a second destroy from deleting the texture again; bytes is zeroed either
    // way.
    if (textureID != -1) {
      ILcdGL gl = aGLDrawable.getGL();
      gl.glDeleteTextures(1, new int[]{textureID});
      textureID = -1;
    }
    bytes = 0;
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);

    ILcdGL gl = aGLDrawable.getGL();

    gl.glBindTexture(target, textureID);
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    super.unbind(aGLDrawable);

    ILcdGL gl = aGLDrawable.getGL();
    // Binding 0 detaches this texture from the target.
    gl.glBindTexture(target, 0);
  }

  @Override
  public long getBytes() {
    return bytes;
  }

  public boolean isDestroyed() {
    return textureID == -1;
  }

  public static void beginFastBind(ILcdGLDrawable aGLDrawable, int aTarget) {
  }

  public void bindFast(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable); // c.f. bind
    aGLDrawable.getGL().glBindTexture(target, textureID); //NOSONAR
  }

  /**
   * Leaves the texture bound; the caller must finish the batch with endFastBind using the same
   * target to reset the binding.
   */
  public void unbindFast(ILcdGLDrawable aGLDrawable) {
    super.unbind(aGLDrawable);
  }

  public static void endFastBind(ILcdGLDrawable aGLDrawable, int aTarget) {
    aGLDrawable.getGL().glBindTexture(aTarget, 0);
  }
}
