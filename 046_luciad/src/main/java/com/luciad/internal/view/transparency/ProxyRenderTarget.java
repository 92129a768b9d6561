/*
 * Wraps a RenderTarget so it can be stored in the resource cache. The target and its byte size go
 * to ProxyBase at construction. Id lookups, activate and resolve are forwarded to the target, and
 * presentResult hands the target's framebuffer id and size to FrameBufferPresenter.
 */
package com.luciad.internal.view.transparency;

import com.luciad.internal.lightspeed.view.support.framebuffer.FrameBufferPresenter;
import com.luciad.internal.view.render.resource.cache.proxy.ProxyBase;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class ProxyRenderTarget
    extends ProxyBase {

  private RenderTarget target;

  ProxyRenderTarget(String proxyForWhat, RenderTarget target, long bytes) {
    super(proxyForWhat, target, bytes);
    this.target = target;
  }

  public int getFramebufferId() {
    return target.getFramebufferId();
  }

  public int getID() {
    return target.getID();
  }

  public int getTextureId() {
    return target.getTextureId();
  }

  public int getDepthTextureId() {
    return target.getDepthTextureId();
  }

  public void activate(ILcdGLDrawable context) {
    target.activate(context);
  }

  public boolean resolve(ILcdGLDrawable context, boolean blit) {
    return target.resolve(context, blit);
  }

  public void presentResult(ILcdGLDrawable paintContext) {
    FrameBufferPresenter.present(paintContext, target.getID(), target.getWidth(), target.getHeight());
  }
}
