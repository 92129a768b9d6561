/*
 * Wraps a RenderTarget as a DelegatingGpuResource, so the draping target can be kept in the GL
 * resource cache with a name and a byte size. Every RenderTarget call is passed unchanged to the
 * wrapped target.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.lightspeed.view.render.target.RenderTarget;
import com.luciad.internal.view.gpuresource.DelegatingGpuResource;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class DrapingFramebuffer extends DelegatingGpuResource implements RenderTarget {
  private RenderTarget delegate;

  /**
   * aBytes is the memory figure worked out by the creator. ViewDelegate uses 8 bytes per pixel for
   * a real FBO and the fake target's own byte count otherwise.
   */
  DrapingFramebuffer(String aName, RenderTarget aDelegate, long aBytes) {
    super(aName, aDelegate, aBytes);
    delegate = aDelegate;
  }

  @Override
  public void bindTexture(ILcdGLDrawable aPaintContext,
                          int aMinFilter,
                          int aMagFilter,
                          int aTextureUnit) {
    delegate.bindTexture(aPaintContext, aMinFilter, aMagFilter, aTextureUnit);
  }

  @Override
  public int getTextureId() {
    return delegate.getTextureId();
  }

  @Override
  public int getWidth() {
    return delegate.getWidth();
  }

  @Override
  public int getHeight() {
    return delegate.getHeight();
  }

  @Override
  public void unbind(ILcdGLDrawable aPaintContext) {
    delegate.unbind(aPaintContext);
  }

  @Override
  public int getFramebufferId() {
    return delegate.getFramebufferId();
  }
}
