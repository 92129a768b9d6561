/*
 * Wraps a render target as a cache-managed GL resource: bind, init and destroy forward to the
 * wrapped target after the base-class call, unbind forwards before it, and the byte count given at
 * construction is reported until destroy sets it to zero.
 */
package com.luciad.internal.view.lightspeed.resources.cache.gl;

import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.lightspeed.util.opengl.rendertarget.ILspRenderTarget;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

public class TLinGLRenderTargetResource extends ALspGLResource implements ILspRenderTarget {

  private ILspRenderTarget renderTarget;
  private long bytes;

  public TLinGLRenderTargetResource(String aSourceString, ILspRenderTarget aRenderTarget, long aBytes) {
    super(aSourceString);
    this.renderTarget = aRenderTarget;
    bytes = aBytes;
  }

  public ILspRenderTarget getRenderTarget() {
    return renderTarget;
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    super.destroy(aGLDrawable);
    // The null check makes a second destroy call run only the base-class destroy; afterwards bind,
    // unbind and init must not be called, since renderTarget is null.
    if (renderTarget != null) {
      renderTarget.destroy(aGLDrawable);
      renderTarget = null;
      bytes = 0;
    }
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);
    renderTarget.bind(aGLDrawable);
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    renderTarget.unbind(aGLDrawable);
    super.unbind(aGLDrawable);
  }

  @Override
  public long getBytes() {
    return bytes;
  }

  @Override
  public void init(ILcdGLDrawable aGLDrawable) {
    renderTarget.init(aGLDrawable);
  }

}
