/*
 * Wraps a texture object as a cache-managed GL resource, forwarding bind, unbind and destroy to it
 * around the base-class calls; destroy drops the reference, after which the texture object is gone
 * and its size reads as zero.
 */
package com.luciad.internal.view.lightspeed.resources.cache.gl;

import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

public class TLinGLTextureObjectResource extends ALspGLResource {

  private ALspTextureObject textureObject;

  public TLinGLTextureObjectResource(String aSourceString, ALspTextureObject aTextureObject) {
    super(aSourceString);
    this.textureObject = aTextureObject;
  }

  /**
   * Valid only before destroy, which sets textureObject to null.
   */
  public int getTextureID() {
    return textureObject.getTextureObject();
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    super.destroy(aGLDrawable);
    if (textureObject != null) {
      textureObject.destroy(aGLDrawable);
      textureObject = null;
    }
  }

  @Override
  public long getBytes() {
    // After destroy the object is null, so the size is reported as 0 instead of failing.
    return textureObject == null ? 0 : textureObject.getBytes();
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);
    textureObject.bind(aGLDrawable);
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    textureObject.unbind(aGLDrawable);
    super.unbind(aGLDrawable);
  }
}
