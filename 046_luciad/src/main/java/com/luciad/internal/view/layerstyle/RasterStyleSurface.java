/*
 * Gives one API over a render surface that is either a RenderTarget or an OffscreenFramebuffer,
 * for binding it as a framebuffer and reading its size and its color and depth texture ids. Each
 * accessor dispatches on the delegate's runtime type. For any other surface type, the size getters
 * throw IllegalArgumentException, the texture getters throw IllegalStateException, and
 * attachTarget does nothing.
 */
package com.luciad.internal.view.layerstyle;

import com.luciad.internal.lightspeed.view.opengl.framebuffer.Framebuffers;
import com.luciad.internal.lightspeed.view.opengl.framebuffer.OffscreenFramebuffer;
import com.luciad.internal.view.gpuresource.DelegatingGpuResource;
import com.luciad.internal.view.transparency.RenderTarget;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Wraps a render surface, which is either a render target or an offscreen framebuffer.
 */
class RasterStyleSurface extends DelegatingGpuResource {

  /**
   * Records whether the surface is currently activated, so setBound can skip repeated calls with
   * the same value; it starts unbound.
   */
  private boolean bound = false;

  RasterStyleSurface(String id, RenderSurface renderTarget, long controllerHandle) {
    super(id, renderTarget, controllerHandle);
  }

  public void attachTarget(ILcdGLDrawable context) {
    final RenderSurface target = getDelegate();
    if (target instanceof RenderTarget) {
      RenderTarget renderTarget = (RenderTarget) target;
      // Both branches bind by framebuffer id, using the surface's own width and height.
      Framebuffers.bind(context, renderTarget.getID(), renderTarget.getWidth(), renderTarget.getHeight());
    } else if (target instanceof OffscreenFramebuffer) {
      OffscreenFramebuffer framebuffer = (OffscreenFramebuffer) target;
      Framebuffers.bind(context, framebuffer.getFramebufferId(), framebuffer.getWidth(), framebuffer.getHeight());
    }
  }

  public int getWidth() {
    final RenderSurface target = getDelegate();
    if (target instanceof RenderTarget) {
      return ((RenderTarget) target).getWidth();
    } else if (target instanceof OffscreenFramebuffer) {
      return ((OffscreenFramebuffer) target).getWidth();
    } else {
      throw new IllegalArgumentException();
    }
  }

  public int getHeight() {
    final RenderSurface target = getDelegate();
    if (target instanceof RenderTarget) {
      return ((RenderTarget) target).getHeight();
    } else if (target instanceof OffscreenFramebuffer) {
      return ((OffscreenFramebuffer) target).getHeight();
    } else {
      throw new IllegalArgumentException();
    }
  }

  public void setBound(ILcdGLDrawable context, boolean bound) {
    // Repeated calls with the same value return early, so activate and resolve each run at most
    // once per transition.
    if (this.bound == bound) {
      return;
    }

    final RenderSurface target = getDelegate();
    // The flag changes for every surface type, but only a RenderTarget is activated or resolved;
    // for an OffscreenFramebuffer only the state is recorded.
    this.bound = bound;

    if (target instanceof RenderTarget) {
      final RenderTarget renderTarget = (RenderTarget) target;

      if (bound) {
        renderTarget.activate(context);
      } else {
        // Unbinding resolves the render target, passing true, rather than only clearing the flag.
        renderTarget.resolve(context, true);
      }
    }
  }

  public int getTextureId() {
    final RenderSurface target = getDelegate();
    if (target instanceof RenderTarget) {
      return ((RenderTarget) target).getTextureId();
    } else if (target instanceof OffscreenFramebuffer) {
      return ((OffscreenFramebuffer) target).getTextureId();
    } else {
      throw new IllegalStateException();
    }
  }

  public int getDepthTextureId() {
    final RenderSurface target = getDelegate();
    if (target instanceof RenderTarget) {
      return ((RenderTarget) target).getDepthTextureId();
    } else if (target instanceof OffscreenFramebuffer) {
      return ((OffscreenFramebuffer) target).getDepthTextureId();
    } else {
      throw new IllegalStateException();
    }
  }
}
