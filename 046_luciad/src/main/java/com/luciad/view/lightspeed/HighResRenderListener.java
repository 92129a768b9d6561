/*
 * Render delegate of the inner view created by HighResolutionHolder, drawing the primary view's
 * latest frame. Without an FBO key, the frame comes from the texture CopyToTextureListener filled.
 * With a key, it comes from the color texture of the primary's framebuffer render target, looked
 * up in its GL resource cache. The shared copyRequested flag is set at primary frame end and
 * cleared here. It gates drawing, unless the inner view is a GLView.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.view.render.target.FramebufferSurface;
import com.luciad.internal.view.render.RenderDelegate;
import com.luciad.internal.view.atmosphere.ViewRenderer;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.gpuresource.DelegatingGpuResource;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;
import com.luciad.view.lightspeed.services.cache.GpuResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class HighResRenderListener implements RenderDelegate {

  private static final int GL_TEXTURE_2D = 3553;
  private static final int GL_TEXTURE_MAG_FILTER = 10240;
  private static final int GL_TEXTURE_MIN_FILTER = 10241;
  private static final int GL_LINEAR = 9729;

  final boolean[] copyRequested;
  final ViewRenderer renderer;
  final AbstractLightspeedView view;
  final HighResolutionHolder holder;

  HighResRenderListener(HighResolutionHolder holder, boolean[] copyRequested, ViewRenderer renderer, AbstractLightspeedView primaryView) {
    this.holder = holder;
    this.copyRequested = copyRequested;
    this.renderer = renderer;
    this.view = primaryView;
  }

  @Override
  public void render(ILcdGLDrawable pc) {

    // Only draw if a copy was made at frame end, or if the inner view is a GLView
    if (copyRequested[0] || holder.innerView instanceof GLView) {
      Object[] fboKey = renderer.getFboKey();
      ILcdGL gl = pc.getGL();
      gl.glEnable(GL_TEXTURE_2D);
      if (fboKey == null) { // draw the copied texture
        // No texture exists before the first copy; in that case nothing is drawn, but the flag is
        // still cleared below.
        if (holder.texture != null) {
          holder.texture.bind(pc);
          gl.glColor3f(1, 1, 1);
          gl.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
          gl.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
          ViewGlHelper.pushDefaultViewport(pc);
          holder.texture.unbind(pc);
        }
      } else { // draw the primary view's render target
        // Looks up the primary render target by the FBO key. Anything other than a
        // DelegatingGpuResource wrapping a FramebufferSurface is skipped without drawing.
        GpuResource gpuResource = (GpuResource) view.getRenderContext().getGLResourceCache().getResource(fboKey);
        if (gpuResource != null && gpuResource instanceof DelegatingGpuResource) {
          RenderSurface rs = ((DelegatingGpuResource) gpuResource).getDelegate();
          if (rs instanceof FramebufferSurface) {
            FramebufferSurface rt = (FramebufferSurface) rs;
            rt.bindColorTexture(pc);
            ViewGlHelper.pushDefaultViewport(pc);
            // Unbinds the color texture by binding texture name 0 to GL_TEXTURE_2D.
            gl.glBindTexture(GL_TEXTURE_2D, 0);
          }
        }
      }
      // Cleared after each drawing pass. Without a new frame-end copy, the next render draws
      // nothing, unless the inner view is a GLView.
      copyRequested[0] = false;
    }
  }
}
