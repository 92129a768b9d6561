/*
 * Base for offscreen OpenGL render targets. It holds a fixed width and height given at
 * construction, a byte count reported by getBytes, and abstract framebuffer, texture and depth
 * texture id accessors. By default activate does nothing and resolve does nothing and reports
 * success.
 */
package com.luciad.internal.view.transparency;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;

public abstract class RenderTarget
    implements RenderSurface {

  private int fWidth;
  private int fHeight;

  long byteCount;

  protected RenderTarget(int aWidth, int aHeight) {
    fWidth = aWidth;
    fHeight = aHeight;
  }

  public abstract int getFramebufferId();
  public abstract int getID();
  public abstract int getTextureId();
  public abstract int getDepthTextureId();

  public void activate(ILcdGLDrawable context) {
    // noop
  }

  public boolean resolve(ILcdGLDrawable context, boolean copyToMainBuffer) {
    // noop
    return true;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public long getBytes() {
    return byteCount;
  }
}
