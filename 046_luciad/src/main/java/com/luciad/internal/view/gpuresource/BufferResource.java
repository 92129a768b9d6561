/*
 * Wraps an ALspTextureObject as a cached GPU resource, forwards bind, unbind and destroy to it,
 * and reports its size to the cache.
 */
package com.luciad.internal.view.gpuresource;

import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.services.cache.CachedResource;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * A generic GPU buffer
 */
public class BufferResource extends CachedResource {

  private ALspTextureObject buffer;

  public BufferResource(String key, ALspTextureObject buffer) {
    super(key);
    this.buffer = buffer;
  }

  public int getHandle() {
    return buffer.getTextureObject();
  }

  @Override
  public void destroy(ILcdGLDrawable paintContext) {
    super.destroy(paintContext);
    // Nulling the buffer makes a second destroy skip this block and makes getBytes report 0.
    if (buffer != null) {
      buffer.destroy(paintContext);
      buffer = null;
    }
  }

  @Override
  public long getBytes() {
    return buffer == null ? 0 : buffer.getBytes();
  }

  @Override
  public void bind(ILcdGLDrawable paintContext) {
    super.bind(paintContext);
    buffer.bind(paintContext);
  }

  @Override
  public void unbind(ILcdGLDrawable paintContext) {
    // Unbinds in the reverse order of bind: the buffer first, then the base resource.
    buffer.unbind(paintContext);
    super.unbind(paintContext);
  }
}
